/*
 * Stand-in for com.minminaya.abs.GeneralRoundViewImpl (not served on Maven Central). Written
 * from the app's caller, view/GeneralRoundView: the view calls beforeDispatchDraw and
 * afterDispatchDraw around drawing its children, and onLayout when its size is known.
 */
package com.minminaya.abs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Clips a view's children to a rectangle with rounded corners of the corner radius. */
public class GeneralRoundViewImpl implements IRoundView {
    private final View view;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    /**
     * @param attrs        the view's XML attributes (may be null)
     * @param attrsStyleable the view's styleable (the caller's R.styleable.GeneralRoundView)
     * @param radiusIndex  index of the corner radius dimension (corner_radius) in that styleable
     */
    public GeneralRoundViewImpl(View view, Context context, AttributeSet attrs, int[] attrsStyleable, int radiusIndex) {
        this.view = view;
        TypedArray values = context.obtainStyledAttributes(attrs, attrsStyleable);
        cornerRadius = values.getDimension(radiusIndex, 0f);
        values.recycle();
    }

    @Override
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateClip();
        view.invalidate();
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bounds.set(0, 0, right - left, bottom - top);
        updateClip();
    }

    public void beforeDispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clip);
    }

    public void afterDispatchDraw(Canvas canvas) {
        canvas.restore();
    }

    private void updateClip() {
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }
}
