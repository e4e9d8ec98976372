/*
 * Builds the app's modal dialogs by loading one of several layouts and wiring text and click
 * listeners into it, and it can run a frame-by-frame loading animation and resize or move its
 * window. A caller picks a constructor, which fixes the theme and the key listener, then calls one
 * Bulid* method to set the content, optionally a window-sizing method, and then shows the dialog.
 * The loading path keeps the animation drawable and message view that BulidLoadDialog finds, and
 * showLoadDialog, dismissLoadDilaog and setProgressTv rely on those fields. Every constructor
 * calls setCancelable(false), so the dialog closes through its buttons' listeners, its key
 * listener or a dismiss call.
 */
package com.lorranex.cloudgame.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorranex.cloudgame.R;

public class GloudDialog extends Dialog {

	private Context mContext;
	private ProgressBar progress;
	private int width = WindowManager.LayoutParams.MATCH_PARENT;
	private int height = WindowManager.LayoutParams.MATCH_PARENT;
	Window window;
	private TextView mProgressTv;
	AnimationDrawable mLoadAnimDrawable;
	private Animation mDownAnim;
	private Animation mUpAnim;

	public GloudDialog(Context context) {
		super(context,R.style.GloudDialog);
		mContext = context;
		mDownAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_down_anim);
		mUpAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_up_anim);
		setOnKeyListener(new DialogKeyListener());
		setCancelable(false);
	}
	/**
	 * isTurnDown goes to the key listener; the theme is the same as in the one-argument
	 * constructor.
	 */
	public GloudDialog(Context context, int isTurnDown) {
		super(context,R.style.GloudDialog);
		mContext = context;
		mDownAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_down_anim);
		mUpAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_up_anim);
		setOnKeyListener(new DialogKeyListener(isTurnDown));
		setCancelable(false);
	}
	
	/**
	 * Like the constructor above but with the Transparentss theme; since both take a Context and
	 * an int, only the argument order tells them apart.
	 */
	public GloudDialog(int isTurnDown, Context context) {
		super(context,R.style.Transparentss);
		mContext = context;
		mDownAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_down_anim);
		mUpAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_up_anim);
		setOnKeyListener(new DialogKeyListener(isTurnDown));
		setCancelable(false);
	}
	/**
	 * The type string is never read; it only selects this overload and its Transparent theme.
	 */
	public GloudDialog(Context context, String type) {
		super(context,R.style.Transparent);
		mContext = context;
		mDownAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_down_anim);
		mUpAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.user_layout_up_anim);
		setOnKeyListener(new DialogKeyListener());
		setCancelable(false);
	}
	

	public void BulidView(View mView) {
		setContentView(mView);
	}
	
	/**
	 * Must run before showLoadDialog, dismissLoadDilaog or setProgressTv, because it fills
	 * mLoadAnimDrawable and mProgressTv from the load layout. The cast requires the image view's
	 * background to be an AnimationDrawable. A null string keeps the layout's default message.
	 */
	public void BulidLoadDialog(String string) {
		setContentView(R.layout.layout_dialog_load);

		ImageView loadImage = (ImageView) findViewById(R.id.loadiage);
		mLoadAnimDrawable = (AnimationDrawable) loadImage.getBackground();
		mProgressTv = (TextView) findViewById(R.id.dialog_message);
		if (string != null) {
			mProgressTv.setText(string.toString());
		}

	}
	public void bulidInputPassward(
			View.OnClickListener clickListener,
			String sure, View.OnClickListener clickListener2, String cancel) {
	}

	
	/**
	 * The single button is ok_btn even though the local is named cancelBtn; it takes focus so a
	 * key press can confirm at once.
	 */
	public void BulidOneBtnView(String message,
			View.OnClickListener clickListener2, String sure) {
		setContentView(R.layout.new_layout_dialog_one);

		((TextView) findViewById(R.id.dialog_message)).setText(message);
		Button cancelBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn.setText(sure);
		cancelBtn.setOnClickListener(clickListener2);
		cancelBtn.requestFocus();
	}

	/**
	 * Delegates with a null title, which leaves the layout's own title text in place.
	 */
	public void BulidTwoBtnView(String message,
			View.OnClickListener clickListener, String sure, 
			View.OnClickListener clickListener2, String cancel) {
		BulidTwoBtnView(null,message,clickListener,sure,clickListener2,cancel);
	}

	
	/**
	 * message is parsed as HTML, so any tags in it render as formatting. sure and clickListener go
	 * to ok_btn, and cancel and clickListener2 go to cancel_btn. Focus starts on the cancel
	 * button.
	 */
	public void BulidTwoBtnView(String title,String message,
			View.OnClickListener clickListener, String sure, 
			View.OnClickListener clickListener2, String cancel) {
		setContentView(R.layout.new_layout_dialog);

	
		TextView message_tv = ((TextView) findViewById(R.id.dialog_message));
		TextView title_tv = ((TextView) findViewById(R.id.title_tv));
		if (title!=null) {
			title_tv.setText(title);
		}
		message_tv.setText(Html.fromHtml(message));
		Button sureBtn = (Button) findViewById(R.id.ok_btn);
		sureBtn.setText(sure);
		sureBtn.setOnClickListener(clickListener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setText(cancel);
		cancelBtn.setOnClickListener(clickListener2);
		cancelBtn.requestFocus();
	}

	/**
	 * Same wiring as the titled BulidTwoBtnView, but on the online-user layout, which must contain
	 * the same four view ids.
	 */
	public void BulidOnlineUserView(String title, String message,
			View.OnClickListener clickListener, String sure, 
			View.OnClickListener clickListener2, String cancel) {
		setContentView(R.layout.layout_dialog_newonline_view);

		
		TextView message_tv = ((TextView) findViewById(R.id.dialog_message));
		TextView title_tv = ((TextView) findViewById(R.id.title_tv));
		if (title!=null) {
			title_tv.setText(title);
		}
		message_tv.setText(Html.fromHtml(message));
		Button sureBtn = (Button) findViewById(R.id.ok_btn);
		sureBtn.setText(sure);
		sureBtn.setOnClickListener(clickListener);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setText(cancel);
		cancelBtn.setOnClickListener(clickListener2);
		cancelBtn.requestFocus();
	}
	
	 /**
	  * Throws NullPointerException unless BulidLoadDialog has already set mProgressTv.
	  */
	 public void setProgressTv(String progress){
		 mProgressTv.setText(progress);
	}

	 /**
	  * The null check lets this act as a plain show when BulidLoadDialog was never called.
	  */
	 public void showLoadDialog() {
		 if (mLoadAnimDrawable != null) {
			 mLoadAnimDrawable.start();
		 }
		 show();
	}
	 
	 /**
	  * Stops the frame animation before dismissing so it does not keep cycling on a hidden dialog.
	  */
	 public void dismissLoadDilaog() {
		 if (mLoadAnimDrawable != null) {
			 mLoadAnimDrawable.stop();
		 }
		 dismiss();
	}
	
	/**
	 * Both dimensions are read in pixels and truncated to int before they size the centred window.
	 */
	public void setScreenWindow() {
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		int cxScreen = (int) mContext.getResources().getDimension(
				R.dimen.dialog_inputpassword_layout_width);
		int cyScreen = (int) mContext.getResources().getDimension(
				R.dimen.dialog_inputpassword_layout_height);
		lp.width = cxScreen;
		lp.height = cyScreen;
		window.setAttributes(lp);
	}

	/**
	 * With RIGHT|BOTTOM gravity, lp.x and lp.y count inward from the right and bottom edges, so
	 * the two margin dimensions push the dialog in from that corner.
	 */
	public void setGravity() {
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		int cxScreen = (int) mContext.getResources().getDimension(
				R.dimen.dialog_inputpassword_layout_width);
		int cyScreen = (int) mContext.getResources().getDimension(
				R.dimen.dialog_inputpassword_layout_height);
		lp.width = cxScreen;
		lp.height = cyScreen;
		lp.y = (int) mContext.getResources().getDimension(
				R.dimen.dialog_gravity_marginbottom);
		lp.x = (int) mContext.getResources().getDimension(
				R.dimen.dialog_gravity_marginright);
		window.setAttributes(lp);
	}

	/**
	 * Both progress toggles do nothing while progress is null.
	 */
	public void showProgress() {
		if (null != progress) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (null != progress) {
			progress.setVisibility(View.GONE);
		}
	}

}
