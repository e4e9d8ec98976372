/*
 * Hosts a CustomJoystickPadView in a dialog with the system bars hidden and passes a
 * caller-supplied IGamePadDialog callback on to that view. LeftInDialog must run before
 * setmIGloudDialog, because the setter hands the callback straight to the content view, which is
 * null until then.
 */
package com.lorranex.cloudgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Window;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorranex.cloudgame.R;
import com.lorranex.cloudgame.utils.DialogKeyListener;

public class GamePadLeftInDialog extends Dialog {
    CustomJoystickPadView mGloudDialogContentView;
    Window window;
    private Activity mContext;
    public GamePadLeftInDialog(Activity context) {
        super(context, R.style.GameDialogStyle);
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        window = getWindow();
        setOnKeyListener(new DialogKeyListener());
        // Both ImmersionBar calls target this dialog within the given activity, and the second
        // hides the status and navigation bars.
        ImmersionBar.with(mContext,this).init();
        ImmersionBar.with(mContext,this).hideBar(BarHide.FLAG_HIDE_BAR);
    }



    /**
     * Each call creates a new pad view, so a callback set earlier is not carried over to the
     * replacement.
     */
    public void LeftInDialog(){
        mGloudDialogContentView = new CustomJoystickPadView(mContext,this);
        setContentView(mGloudDialogContentView);
    }

    CustomJoystickPadView.IGamePadDialog mIGloudDialog;

    public CustomJoystickPadView.IGamePadDialog getmIGloudDialog() {
        return mIGloudDialog;
    }

    public void setmIGloudDialog(CustomJoystickPadView.IGamePadDialog mIGloudDialog) {
        this.mIGloudDialog = mIGloudDialog;
        mGloudDialogContentView.setGamePadDialog(this.mIGloudDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses directly and returns true, so the superclass handling does not
                // also run for this key.
                dismiss();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
