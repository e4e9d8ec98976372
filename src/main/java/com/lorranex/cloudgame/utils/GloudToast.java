/*
 * Shows custom-layout toasts through one shared instance. makeText cancels any pending toast,
 * inflates a fresh view with the text and stores a new Toast in a static field. The returned
 * object holds no state of its own, so show and setGravity act on whichever toast was built last,
 * through any reference.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranex.cloudgame.R;

public class GloudToast {

	public static GloudToast mGloudToast;
	private static Toast mToast;
	private static TextView mTipsTv;
	
	public static GloudToast makeText(Context context,String text, int duration){
		
		if (mGloudToast==null) {
			mGloudToast = new GloudToast();
		}else {
			// Cancelling the earlier toast lets a new message replace it at once instead of
			// queueing behind it.
			cancel();
		}
		View inflate = View.inflate(context, R.layout.layout_gloud_toast, null);
		mTipsTv = (TextView) inflate.findViewById(R.id.toast_tv);
		mTipsTv.setText(text);
		mToast = new Toast(context);
		mToast.setView(inflate);
		mToast.setDuration(duration);
		
		return mGloudToast;
	}

	/**
	 * text is a string resource id, resolved through the context's resources.
	 */
	public static GloudToast makeText(Context context,int text, int duration) {
		return makeText(context,context.getResources().getString(text), duration);
	}
	
	public void show(){
		if (mToast!=null) {
			mToast.show();
		}
	}
	
	public void setGravity(int gravity,int xOffset,int yOffset){
		if (mToast!=null) {
			mToast.setGravity(gravity, xOffset, yOffset);
		}
	}
	
	public static void cancel(){
		if (mToast!=null) {
			mToast.cancel();
		}
		
	}
}
