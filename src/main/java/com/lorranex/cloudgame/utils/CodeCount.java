/*
 * Counts down on a TextView that acts as a resend button. While it ticks, the view is disabled and
 * shows the whole seconds left. When it finishes, the original text returns and the view is
 * enabled again. The colour changes only when a Context was passed in.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorranex.cloudgame.R;

/**
 * 验证码倒计时
 */
public class CodeCount extends CountDownTimer {


    private TextView view;
    private Context mContext;
    public CodeCount(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    public CodeCount(long millisInFuture, long countDownInterval, TextView view,Context mContext) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.mContext = mContext;
    }

    public CodeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        view.setText("获取验证码");
        // Without a Context, as with the three-argument constructor, the text colour is left as it
        // is.
        if (mContext != null) view.setTextColor(ContextCompat.getColor(mContext,R.color.color_FFBB44));
        view.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        if (mContext != null) view.setTextColor(ContextCompat.getColor(mContext, R.color.color_CCCCCC));
        // Integer division truncates, so 59,999 ms left shows 59 before the retry suffix.
        view.setText(millisUntilFinished / 1000 + "秒后重试");
    }
}
