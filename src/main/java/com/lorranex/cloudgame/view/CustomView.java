/*
 * Provides an image view that the user drags by touch inside a RelativeLayout and that eases back
 * inside the game area when released. The bounds come from the stored game width and height, read
 * once at construction. During a drag, each move shifts the view by the finger's travel since the
 * previous event and rewrites all four margins. On release it computes a clamped target and
 * animates the margins to it linearly.
 */
package com.lorranex.cloudgame.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorranex.cloudgame.pre.PrefAppStore;

@SuppressLint("AppCompatCustomView")
public class CustomView extends ImageView implements View.OnTouchListener {
    public static final String TAG = "customview";
    /**
     * Raw screen coordinates of the last handled touch event, set on down and again after every
     * move.
     */
    private int touchStartX, touchStartY;
    /**
     * Game area size from PrefAppStore. Margins are computed against these values, not against the
     * parent's measured size.
     */
    private int screen_W;
    private int screen_H;
    private Context context;

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CustomView(Context context){
        super(context);
        this.context = context;
        initView();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Shared by every constructor. The view listens to its own touches, so no outside listener has
     * to be attached for dragging.
     */
    private void initView(){
        screen_H = PrefAppStore.getGameHeight(context);
        screen_W = PrefAppStore.getGameWidth(context);
        setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch(action&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                //记录按下的时候x ,y 位置
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //计算移动的x，y
                int mx = (int) event.getRawX() - touchStartX;
                int my = (int) event.getRawY() - touchStartY;
                //左上右下 = 原来的左上右下 + 移动的距离
                int left = getLeft() + mx;
                int top = getTop() + my;
                // Right and bottom are derived so that margin plus size plus the opposite margin
                // equals the game area. With screen_W 1920, width 100 and left 215, right becomes
                // 1605.
                int right = screen_W - left - getWidth();
                int bottom = screen_H - top - getHeight();

                // The cast requires the parent to be a RelativeLayout, because any other parent's
                // layout params would throw ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
                //更新布局
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.bottomMargin = bottom;
                layoutParams.rightMargin = right;
                setLayoutParams(layoutParams);

                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                int parentLeftX = params.leftMargin;
                int parentTopY = params.topMargin;

                int newX = params.leftMargin;
                int newY = params.topMargin;

                int x,y;
                // A left margin already within 0..screen_W-width is kept. Otherwise a margin below
                // one view width snaps to 0, and anything else snaps to the right limit. Example:
                // with width 100 and screen_W 1920, left -30 gives 0 and left 1850 gives 1820.
                if (parentLeftX >=0 && parentLeftX <= screen_W-getWidth()){
                    x = newX;
                }else{
                    if (parentLeftX < getWidth()){
                        x = 0;
                    }else{
                        x = screen_W-getWidth();
                    }
                }
                // The vertical axis uses the same clamping with the view height and screen_H.
                if (parentTopY >=0 && parentTopY <= screen_H-getHeight()){
                    y = newY;
                }else{
                    if (parentTopY < getHeight()){
                        y = 0;
                    }else{
                        y = screen_H - getHeight();
                    }
                }

                Point start = new Point(params.leftMargin, params.topMargin);
                Point end = new Point(x, y);
                // The evaluator supplies the intermediate Point values between the current margins
                // and the clamped target. When the two are equal, the animation still runs but
                // leaves the position unchanged.
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatTypeEvaluator(), start, end);
                valueAnimator.setInterpolator(new LinearInterpolator());

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Point point = (Point) animation.getAnimatedValue();

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                        params.leftMargin = point.x;
                        // Right and bottom are recomputed from each animated point, so all four
                        // margins stay consistent at every frame.
                        params.rightMargin = screen_W - point.x - getWidth();
                        params.topMargin = point.y;
                        params.bottomMargin = screen_H - point.y - getHeight();
                        setLayoutParams(params);
                    }
                });
                valueAnimator.setRepeatCount(0);
                valueAnimator.start();
                break;
            default:
                break;
        }
        // Returning false lets the view's own onTouchEvent run for each event as well.
        return false;
    }
}
