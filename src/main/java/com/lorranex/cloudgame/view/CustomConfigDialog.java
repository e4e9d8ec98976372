/*
 * Shows a dialog for the custom pad settings screen with restore-defaults, cancel and save
 * buttons. The caller supplies all of their click handling. The constructor only configures the
 * dialog. customPadSettingDialog must then be called to inflate the layout and set it as content
 * before the dialog has anything to show.
 */
package com.lorranex.cloudgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.utils.DialogKeyListener;

public class CustomConfigDialog extends Dialog {
    private View mView;
    private Activity mContext;

    private Window window;
    public CustomConfigDialog(Activity context) {
        super(context, R.style.GameDialogStyle);
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        window = getWindow();
        setOnKeyListener(new DialogKeyListener());
    }


    /**
     * Each call inflates a fresh layout and replaces the dialog content, so listeners passed in an
     * earlier call go away with the old view. The buttons do nothing beyond the passed listeners,
     * so dismissing on cancel or save is up to them.
     */
    public void customPadSettingDialog(View.OnClickListener restoreDefaultsOnclickListener,
                                        View.OnClickListener cancelOnclickListener,
                                        View.OnClickListener saveOnclickListener){
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow_custompad_view, null);
        ImageView restoreDefaultsButton = mView.findViewById(R.id.custompad_default_btn);
        ImageView cancelButton = mView.findViewById(R.id.custompad_cancel_btn);
        ImageView saveButton = mView.findViewById(R.id.custompad_save_btn);

        restoreDefaultsButton.setOnClickListener(restoreDefaultsOnclickListener);
        cancelButton.setOnClickListener(cancelOnclickListener);
        saveButton.setOnClickListener(saveOnclickListener);


        this.setContentView(mView);

        // Dismiss when the touch is released below the config panel
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel bottom is read on every touch, so the threshold follows the panel's
                // current layout instead of a value captured once.
                int height = mView.findViewById(R.id.custompad_config_layout).getBottom();
                int y =(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP&&y>height){
                    dismiss();
                }
                // Returning true consumes every touch on the root view, including touches above
                // the threshold that do not dismiss.
                return true;
            }
        });

    }

}
