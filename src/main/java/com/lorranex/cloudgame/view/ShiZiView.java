/*
 * Treats the view as a three by three grid. On each touch, touch stores the finger's offset from
 * the centre and picks the arm it lies in, and onDraw fills that arm's cell with translucent
 * white. report derives angle and power from the stored offset, apart from the arm chosen, and
 * sends all three to the listener. A posted Runnable repeats report while touching holds; the up
 * and cancel branch stops it, clears the offset and direction, and sends zeros.
 */
package com.lorranex.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 虚拟十字键：十字为 background，按下的一臂高亮。
 * The view is a cross of three by three cells; the touched arm gives the direction: 1 right, 3 up,
 * 5 left, 7 down (the numbering of JoystickView), 0 in the centre cell or when let go. angle
 * (degrees from up, clockwise, -180..180) and power (0..100) are those of the touch point, as in
 * JoystickView. While touched the values are reported on every move and again every
 * repeatInterval ms.
 */
public class ShiZiView extends View {

    public interface OnJoystickMoveListener {
        void onValueChanged(int angle, int power, int direction);
    }

    private OnJoystickMoveListener listener;
    private long repeatInterval;
    private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;           //触点相对中心的位置
    /**
     * Only 0, 1, 3, 5 and 7 are ever stored, which are exactly the cases onDraw draws or skips.
     */
    private int direction = 0;
    private boolean touching;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the repeat loop if this runs after the finger has lifted.
            if (touching) {
                report();
                postDelayed(this, repeatInterval);
            }
        }
    };

    public ShiZiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressPaint.setColor(0xAAFFFFFF);
    }

    public void setOnJoystickMoveListener(OnJoystickMoveListener listener, long repeatInterval) {
        this.listener = listener;
        this.repeatInterval = repeatInterval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are a third of the width and of the height, so a non-square view has rectangular
        // cells. The right arm is the last column of the middle row, from 2w to 3w.
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        switch (direction) {
            case 1:
                canvas.drawRect(2 * w, h, 3 * w, 2 * h, pressPaint);
                break;
            case 3:
                canvas.drawRect(w, 0, 2 * w, h, pressPaint);
                break;
            case 5:
                canvas.drawRect(0, h, w, 2 * h, pressPaint);
                break;
            case 7:
                canvas.drawRect(w, 2 * h, 2 * w, 3 * h, pressPaint);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touch(event.getX(), event.getY());
                report();
                // With repeatInterval at 0 or less, including before setOnJoystickMoveListener is
                // called, nothing is repeated.
                if (repeatInterval > 0) {
                    postDelayed(repeatRunnable, repeatInterval);
                }
                return true;
            // Unlike JoystickView there is no slop and no clamping. A move can switch arms
            // mid-gesture, and a finger dragged outside the view still reports.
            case MotionEvent.ACTION_MOVE:
                touch(event.getX(), event.getY());
                report();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(repeatRunnable);
                touchX = 0;
                touchY = 0;
                direction = 0;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(0, 0, 0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按触点所在的臂定方向，横竖都偏出中心格时取偏得多的一边
     */
    private void touch(float x, float y) {
        touchX = x - getWidth() / 2f;
        touchY = y - getHeight() / 2f;
        float cellW = getWidth() / 6f;      //中心格半宽
        float cellH = getHeight() / 6f;
        // Half a cell is width/6 by height/6, so the centre cell is the middle third on both axes.
        // On a 300 by 300 view, a touch within 50 pixels of the centre on both axes is direction
        // 0.
        if (Math.abs(touchX) <= cellW && Math.abs(touchY) <= cellH) {
            direction = 0;
        } else if (Math.abs(touchX) / cellW >= Math.abs(touchY) / cellH) {
            direction = touchX > 0 ? 1 : 5;
        } else {
            direction = touchY < 0 ? 3 : 7;
        }
        invalidate();
    }

    private void report() {
        if (listener == null) {
            return;
        }
        int angle = 0;
        int power = 0;
        if (touchX != 0 || touchY != 0) {
            angle = (int) Math.round(Math.toDegrees(Math.atan2(touchX, -touchY)));
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // power is measured against half the shorter side, not an arm's length, and is capped
            // at 100. On a 300 by 300 view, a touch 75 pixels out gives 50, and one 200 pixels out
            // gives 100.
            power = radius > 0 ? (int) Math.min(100, 100 * Math.hypot(touchX, touchY) / radius) : 0;
        }
        listener.onValueChanged(angle, power, direction);
    }
}
