/*
 * Hosts a GloudDialogContentView in a dialog, so opening and closing are animated by the content
 * view instead of by the window. LeftInDialog must be called before ShowDialog, dismissDialog or
 * setmIGloudDialog, since each of them uses the stored content view. Closing through dismissDialog
 * or the back key only starts the out animation; the window stays until something calls dismiss,
 * such as an IGloudDialog callback passed on to the content view.
 */
package com.lorranex.cloudgame.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.Window;

import com.lorranex.cloudgame.R;

public class GloudLeftInDialog extends Dialog {

	private Activity mContext;
	Window window;
	AnimationDrawable mLoadAnimDrawable;
	GloudDialogContentView mGloudDialogContentView;

	public GloudLeftInDialog(Activity context) {
		super(context,R.style.GameDialogStyle);
		mContext = context;
		setCanceledOnTouchOutside(true);
		setOnKeyListener(new DialogKeyListener());
	}

	public void  LeftInDialog(GloudDialogContentView gloudDialogContentView) {
		mGloudDialogContentView=gloudDialogContentView;
		setContentView(mGloudDialogContentView);
	}

	public void ShowDialog() {
		// Skips showing when the dialog is already visible or the owning activity is finishing,
		// since showing a window on a finishing activity can throw. Any exception from show is
		// printed and swallowed.
		if (!isShowing()&&!mContext.isFinishing()) {
			try {
				show();
				mGloudDialogContentView.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	GloudDialogContentView.IGloudDialog mIGloudDialog;

	public GloudDialogContentView.IGloudDialog getmIGloudDialog() {
		return mIGloudDialog;
	}
	public void setmIGloudDialog(GloudDialogContentView.IGloudDialog mIGloudDialog) {
		this.mIGloudDialog = mIGloudDialog;
		mGloudDialogContentView.setmIGloudDialog(mIGloudDialog);
	}

	public void dismissDialog() {
		if (isShowing()) {
			mGloudDialogContentView.dismiss();
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and turned into the animated close instead of the default
		// immediate cancel.
		if (keyCode==KeyEvent.KEYCODE_BACK ) {
			dismissDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
