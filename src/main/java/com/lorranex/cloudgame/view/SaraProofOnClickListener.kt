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
fun View.setSaraProofOnClickListener(consumptionWindowInMs: Long = 1000, listener: View.OnClickListener) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}

/**
 * 防抖动，同[setOnClickListener2]
 */
fun View.setSaraProofOnClickListener(consumptionWindowInMs: Long = 1000, listener: (View) -> Unit) {
    setOnClickListener(ClickListenerWrapper(consumptionWindowInMs, listener))
}
