/*
 * Draws only the knob, as a translucent white circle at the view centre moved by knobX and knobY;
 * the base comes from the background. A touch first goes through moveKnob, which clamps the knob
 * to the travel left between the base and knob radii. report then turns that offset into angle,
 * power and direction for the listener. A posted Runnable repeats report while touching stays
 * true; the up and cancel branch stops it, recentres the knob and sends zeros.
 */
package com.lorranex.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 虚拟摇杆：底盘为 background，摇杆头画在手指位置。
 * angle: degrees from straight up, clockwise positive, -180..180 (right 90, left -90, down 180).
 * power: distance of the knob from the centre, 0..100.
 * direction: 0 centred, else the nearest of eight, counter-clockwise from right: 1 right,
 * 2 up-right, 3 up, 4 up-left, 5 left, 6 down-left, 7 down, 8 down-right.
 * Letting go, or a knob at the centre (power 0), reports 0, 0, 0. While touched the values are
 * reported on every move and again every repeatInterval ms. A tap that does not move the finger is
 * a bar click: onBarClick(KeyEvent.ACTION_DOWN), then onBarClick(KeyEvent.ACTION_UP).
 */
public class JoystickView extends View {

    public interface OnJoystickMoveListener {
        void onValueChanged(int angle, int power, int direction);

        void onBarClick(int power);
    }

    private OnJoystickMoveListener listener;
    private long repeatInterval;
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * Offsets are in pixels, with y growing downwards as in screen coordinates.
     */
    private float knobX, knobY;             //摇杆头相对中心的位置
    private float downX, downY;
    /**
     * Set once the finger strays more than touchSlop from the down point. A gesture that ends
     * without it counts as a bar click.
     */
    private boolean moved;
    private boolean touching;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The touching check ends the loop if this runs after the gesture is over. The
            // removeCallbacks in the up branch is the other half of stopping it.
            if (touching) {
                report();
                postDelayed(this, repeatInterval);
            }
        }
    };

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(0xAAFFFFFF);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnJoystickMoveListener(OnJoystickMoveListener listener, long repeatInterval) {
        this.listener = listener;
        this.repeatInterval = repeatInterval;
    }

    private float baseRadius() {
        // The base radius is half the shorter side and the knob radius a third of that. For a 300
        // by 200 view they are 100 and 33.3, leaving 66.7 pixels of travel.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return baseRadius() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx + knobX, cy + knobY, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moved = false;
                downX = event.getX();
                downY = event.getY();
                moveKnob(event.getX(), event.getY());
                report();
                // A repeatInterval of 0 or less, including its value before
                // setOnJoystickMoveListener is called, means values are sent only when the touch
                // changes.
                if (repeatInterval > 0) {
                    postDelayed(repeatRunnable, repeatInterval);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point, not from the centre. A 5 pixel drag
                // with an 8 pixel slop still ends as a click.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                moveKnob(event.getX(), event.getY());
                report();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(repeatRunnable);
                knobX = 0;
                knobY = 0;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(0, 0, 0);
                    // ACTION_CANCEL resets the knob and reports zeros like ACTION_UP, but it never
                    // counts as a click.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
                        listener.onBarClick(KeyEvent.ACTION_DOWN);
                        listener.onBarClick(KeyEvent.ACTION_UP);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 摇杆头跟随手指，限制在可移动半径内
     */
    private void moveKnob(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float max = baseRadius() - knobRadius();
        double distance = Math.hypot(dx, dy);
        // Only a point beyond max is pulled back onto the circle of radius max, along the same
        // ray. With max 66.7 and a touch 200 pixels right of centre, knobX becomes 66.7 and knobY
        // 0. The distance > 0 test keeps the division off zero.
        if (distance > max && distance > 0) {
            dx = (float) (dx * max / distance);
            dy = (float) (dy * max / distance);
        }
        knobX = dx;
        knobY = dy;
        invalidate();
    }

    private void report() {
        if (listener == null) {
            return;
        }
        float max = baseRadius() - knobRadius();
        // power is the knob's distance as a percentage of max, capped at 100 and truncated. A knob
        // 33 pixels out with max 66.7 gives 49.
        int power = max > 0 ? (int) Math.min(100, 100 * Math.hypot(knobX, knobY) / max) : 0;
        int angle = 0;
        int direction = 0;
        // Because power truncates, a knob closer to the centre than one percent of max also
        // reports 0, 0, 0, just like a release.
        if (power > 0) {
            // atan2(knobX, -knobY) measures clockwise from straight up, because screen y grows
            // downwards. A knob straight right (knobX 50, knobY 0) gives 90, and straight down
            // gives 180.
            angle = (int) Math.round(Math.toDegrees(Math.atan2(knobX, -knobY)));
            // 以右为 0 度逆时针的角度，按 45 度分成 8 个方向
            int sector = (int) Math.round((90 - angle) / 45.0);
            // 90 - angle turns the angle into degrees counter-clockwise from right, and the double
            // modulo folds a negative sector into 0..7. For angle 135 (down-right) the sector is
            // round(-45 / 45) = -1; this folds to 7, so direction is 8.
            direction = ((sector % 8) + 8) % 8 + 1;
        }
        listener.onValueChanged(angle, power, direction);
    }
}
