/*
 * A LinearLayout that delegates its rounded-corner behaviour to a GeneralRoundViewImpl, forwarding
 * the radius setter, layout bounds and drawing hooks to it. Every constructor path builds the
 * helper before any layout or drawing can happen, so the forwarding methods can rely on it being
 * set.
 */
package com.lorranex.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorranex.cloudgame.R;
import com.minminaya.abs.GeneralRoundViewImpl;
import com.minminaya.abs.IRoundView;

public class GeneralRoundView extends LinearLayout implements IRoundView {
    private GeneralRoundViewImpl generalRoundViewImpl;

    public GeneralRoundView(Context context) {
        // Chains to the two-argument constructor with null attributes, so the helper is created
        // with no XML values.
        this(context, null);
    }

    public GeneralRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(GeneralRoundView.this, context, attrs);
    }

    public GeneralRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(GeneralRoundView.this, context, attrs);
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius 圆角半径
     */
    @Override
    public void setCornerRadius(float cornerRadius) {
        generalRoundViewImpl.setCornerRadius(cornerRadius);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Forwarded after the LinearLayout has placed its children, so the helper receives the
        // final bounds.
        generalRoundViewImpl.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The before and after hooks bracket the children's drawing, so whatever the helper sets
        // on the canvas applies to all children. Reordering these calls would leave the children
        // outside it.
        generalRoundViewImpl.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        generalRoundViewImpl.afterDispatchDraw(canvas);
    }

    private void init(GeneralRoundView view, Context context, AttributeSet attrs) {
        // Reads the GeneralRoundView styleable attributes with a default style of 0, whichever
        // constructor was used.
        generalRoundViewImpl = new GeneralRoundViewImpl(view, context, attrs, R.styleable.GeneralRoundView, 0);
    }
}
