/*
 * Switches the activity's video stream when MsgFromCRunnable receives mainType 3, subtype 0x80.
 */
package com.lorranex.cloudgame

internal class MsgFromCSwitchAvcRunnable(private val runnable: MsgFromCRunnable) : Runnable {
    override fun run() {
        runnable.activity.switchAVC(true, true, true)
    }
}
