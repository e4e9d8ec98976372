/*
 * A draggable floating button that follows the finger and snaps to the nearer side edge of the
 * screen on release. A single onTouchEvent handles all three stages. Down records the start point
 * and time. Move shifts the layout margins by the finger's travel. Up animates the margins to the
 * chosen edge through FloatTypeEvaluator and, if the press was short, calls the OnSpeakListener.
 * The screen size read at construction bounds every margin calculation.
 */
package com.lorranex.cloudgame.view

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

class FloatButton : RelativeLayout {
    /**
     * Last raw pointer position seen by onTouchEvent; it is overwritten on every event.
     */
    private var rawX = 0f
    private var rawY = 0f
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * downTime and upTime together measure how long the press lasted, which decides whether
     * release counts as a tap.
     */
    private var downTime: Long = 0
    private var upTime: Long = 0
    private var listener: OnSpeakListener? = null
    /**
     * When set, the running snap animation stops moving the view and cancels itself on its next
     * frame.
     */
    var isRemoveView = false

    /**
     * Screen size is cached once here, so the margins ignore later rotation or resizing.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = -1) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        screenHeight = resources.displayMetrics.heightPixels
        screenWidth = resources.displayMetrics.widthPixels
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        rawX = event.rawX
        rawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.rawX
                touchStartY = event.rawY
                downTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                // Travel since the previous event, not since ACTION_DOWN, because touchStartX/Y
                // are reset after each move.
                val moveX = event.rawX.toInt() - touchStartX
                val moveY = event.rawY.toInt() - touchStartY
                val newX = left + moveX
                val newY = top + moveY
                val layoutParams = layoutParams as LayoutParams
                layoutParams.leftMargin = newX.toInt()
                layoutParams.topMargin = newY.toInt()
                // Right and bottom margins are set so that margin plus view size plus opposite
                // margin equals the screen size.
                layoutParams.rightMargin = screenWidth - layoutParams.leftMargin - width
                layoutParams.bottomMargin = screenHeight - layoutParams.topMargin - height
                setLayoutParams(layoutParams)
                touchStartX = event.rawX
                touchStartY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                //判断两次点击时间
                touchStartX = event.rawX
                touchStartY = event.rawY
                upTime = System.currentTimeMillis()
                // The view's current on-screen top-left corner: the raw position minus the
                // position inside the view.
                val start = Point((event.rawX - event.x).toInt(), (event.rawY - event.y).toInt())
                // Compares the distance to the left edge with the room left on the right, e.g.
                // screenWidth 1080, width 100, x 400: 400 < 580, so it snaps left; the button is
                // vertically centred on the finger.
                val end: Point = if (touchStartX < screenWidth - width - touchStartX) {
                    //靠左
                    Point(0, touchStartY.toInt() - height / 2)
                } else {
                    //靠右
                    Point(screenWidth - width, touchStartY.toInt() - height / 2)
                }
                val valueAnimator = ValueAnimator.ofObject(
                    FloatTypeEvaluator(),
                    start,
                    end
                ).setDuration(250)
                valueAnimator.setInterpolator(LinearInterpolator())
                val layoutParams = layoutParams as LayoutParams
                valueAnimator.addUpdateListener { animation ->
                    val point = animation.animatedValue as Point
                    layoutParams.leftMargin = point.x
                    layoutParams.topMargin = point.y
                    layoutParams.rightMargin = screenWidth - layoutParams.leftMargin - width
                    layoutParams.bottomMargin = screenHeight - layoutParams.topMargin - height
                    // Each frame repositions the view only while it has not been flagged for
                    // removal.
                    if (!isRemoveView) {
                        setLayoutParams(layoutParams)
                    } else {
                        if (animation.isRunning) {
                            animation.pause()
                            animation.cancel()
                            valueAnimator.pause()
                            valueAnimator.cancel()
                            return@addUpdateListener
                        } else animation.start()
                    }
                }
                valueAnimator.setRepeatCount(0)
                valueAnimator.start()
                if (listener != null) {
                    // A press shorter than 120 ms on a view that still has a parent counts as a
                    // tap; the snap animation runs either way.
                    if (upTime - downTime < 120 && parent != null) {
                        if (listener != null) {
                            (listener as OnSpeakListener).onSpeakListener()
                        }
                    }
                }
            }
            else -> {
            }
        }
        invalidate()
        // Consuming every event keeps the move and up events coming to this view.
        return true
    }

    fun setOnSpeakListener(listener: OnSpeakListener) {
        this.listener = listener
    }

    interface OnSpeakListener {
        fun onSpeakListener()
    }

}
