/*
 * Wraps one content view in a LinearLayout and plays in and out animations on it, keeping the view
 * hidden except between show and the end of the out animation. show makes the child visible and
 * starts the in animation. dismiss starts the out animation, whose end listener hides the child,
 * clears its animation and then notifies the optional IGloudDialog callback so an owner can close
 * its window.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lorranex.cloudgame.R;

public class GloudDialogContentView extends LinearLayout {
	private Context mContext;
	private View mContentView;
	private AnimationSet mOutMenuAnimationSet;
	private AnimationSet mInMenuAnimationSet;
	private IGloudDialog mIGloudDialog;

	public GloudDialogContentView(Context context, View view) {
		super(context);
		mContentView=view;
		mContext=context;
		initAnim();
		addView(mContentView);
		// Starts hidden, so nothing appears until show runs the in animation.
		mContentView.setVisibility(View.GONE);

	}

	public IGloudDialog getmIGloudDialog() {
		return mIGloudDialog;
	}
	public void setmIGloudDialog(IGloudDialog mIGloudDialog) {
		this.mIGloudDialog = mIGloudDialog;
	}
	/**
	 * Both animation resources must have a set as their root, because the loaded results are cast
	 * to AnimationSet.
	 */
	private void initAnim(){
		mOutMenuAnimationSet = (AnimationSet)AnimationUtils.loadAnimation(mContext, R.anim.menu_more_out);
		mOutMenuAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				MyLog.z("onAnimationEnd"+(mIGloudDialog!=null));

				if (mContentView.getVisibility() == View.VISIBLE) {
					mContentView.setVisibility(View.GONE);
				}
				// Clearing resets getAnimation() to null, which dismiss checks before it starts
				// the out animation again.
				mContentView.clearAnimation();
				if (mIGloudDialog!=null) {
					mIGloudDialog.OutAnimFinish();
				}
			}
		});
		mInMenuAnimationSet = (AnimationSet)AnimationUtils.loadAnimation(mContext, R.anim.menu_more_in);
		mInMenuAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}

	public void show() {
		mContentView.setVisibility(VISIBLE);
		mContentView.startAnimation(mInMenuAnimationSet);
	}
	
	/**
	 * A call made while an animation is still attached is ignored, so repeated calls cannot
	 * restart the out animation midway.
	 */
	public void dismiss() {
		if (mContentView.getAnimation()==null) {
			mContentView.startAnimation(mOutMenuAnimationSet);
		}
	}

	/**
	 * Implemented by an owner to learn when the out animation has ended and the view is hidden.
	 */
	public interface IGloudDialog {
		public void OutAnimFinish();
	}

}
