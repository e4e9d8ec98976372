/*
 * Lets code fix the surface's measured size in pixels. onMeasure ignores the parent's measure
 * specs once both stored sizes are positive, and otherwise defers to SurfaceView. setMeasure(0, 0)
 * therefore hands sizing back to the layout.
 */
package com.lorranex.cloudgame.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 游戏画面。setMeasure 给定宽高后按该尺寸测量，未给定时按布局测量。
 */
public class GameSurfaceView extends SurfaceView {
    private int measureWidth = 0;
    private int measureHeight = 0;

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasure(float width, float height) {
        // The cast truncates toward zero, so 1279.9 becomes 1279.
        setMeasure((int) width, (int) height);
    }

    /**
     * 设置画面尺寸（像素），需再 requestLayout 才生效
     */
    public void setMeasure(int width, int height) {
        measureWidth = width;
        measureHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureWidth > 0 && measureHeight > 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
