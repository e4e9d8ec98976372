/*
 * Shows a download progress dialog with a seek bar and a percentage label. It is built entirely in
 * the constructor and closes itself when an update reports 100.
 */
package com.lorranex.cloudgame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.utils.DialogKeyListener;

public class DownloadApkDialogView extends Dialog {
    private Context mContext;
    private View mView;
    private SeekBar downloadProgress;
    private TextView progressValve;
    public DownloadApkDialogView(Context context) {
        super(context, R.style.GameDialogStyle);
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new DialogKeyListener());
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_apk, null);
        downloadProgress = mView.findViewById(R.id.downloadProgress);
        progressValve = mView.findViewById(R.id.progressValve);
        // Tints only the seek bar thumb, drawing the colour over it with SRC_ATOP.
        downloadProgress.getThumb().setColorFilter(Color.parseColor("#4A90E2"), PorterDuff.Mode.SRC_ATOP);
        setContentView(mView);
    }

    /**
     * Expects a whole-number string. Null is ignored, and a non-numeric string makes
     * Integer.valueOf throw NumberFormatException. Dismissal compares the exact text, so "100"
     * closes the dialog while "0100" sets the same progress but does not.
     */
    public void updateProgress(String current){
        if (current != null) {
            downloadProgress.setProgress(Integer.valueOf(current));
            progressValve.setText(current + "%");
            if (current.equals("100") && isShowing()) {
                this.dismiss();
            }
        }
    }
}
