/*
 * Four View extensions, under two names and each taking either a Java listener or a lambda, all
 * install a ClickListenerWrapper. The wrapper drops any click that comes sooner than the window
 * after the last click it passed on. Its secondary constructor wraps a Java listener in a lambda,
 * so both forms share one path.
 */
package com.lorranex.cloudgame.view

import android.view.View

/**
 *
 * 防抖动
 * 设置点击监听器，如果两次点击间隔的时间小于(consumptionWindowInMs)，则忽略重复点击。默认间隔1秒
 */
fun View.setOnClickListener2(consumptionWindowInMs: Long = 1000, listener: View.OnClickListener) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}

/**
 *
 * 防抖动
 * 设置点击监听器，如果两次点击间隔的时间小于(consumptionWindowInMs)，则忽略重复点击。默认间隔1秒
 */
fun View.setOnClickListener2(consumptionWindowInMs: Long = 1000, listener: (View) -> Unit) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}

/**
 * 防抖动，同[setOnClickListener2]
 */
fun View.setShakeProofOnClickListener(consumptionWindowInMs: Long = 1000, listener: View.OnClickListener) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}

/**
 * 防抖动，同[setOnClickListener2]
 */
fun View.setShakeProofOnClickListener(consumptionWindowInMs: Long = 1000, listener: (View) -> Unit) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}

/**
 * Passes a click on to the listener unless it comes within consumptionWindowInMs of the last one
 * passed on.
 */
class ClickListenerWrapper(private val consumptionWindowInMs: Long, private val listener: (View) -> Unit) :
    View.OnClickListener {
    constructor(consumptionWindowInMs: Long, listener: View.OnClickListener) :
            this(consumptionWindowInMs, { v: View -> listener.onClick(v) })

    /**
     * Starting at 0 lets the first click through, since the current time minus 0 exceeds any
     * window in use.
     */
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Only clicks that are passed on reset the timer. With a 1000 ms window, clicks at t,
        // t+600 and t+1100 give two calls, at t and t+1100. Each wrapper keeps its own timer.
        if (now - lastClickTime < consumptionWindowInMs) return
        lastClickTime = now
        listener(v)
    }
}
