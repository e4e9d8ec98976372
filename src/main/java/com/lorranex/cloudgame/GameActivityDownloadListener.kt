/*
 * Turns download progress callbacks into message 1003 on the activity's handler, so progress
 * reaches GameActivityHandler instead of being applied on the downloading thread.
 */
package com.lorranex.cloudgame

import com.lorranex.cloudgame.utils.download.DownloadListener

import android.os.Message

class GameActivityDownloadListener(private val context: GameActivity) : DownloadListener {
    override fun onDownloadSize(size: Int, complete: Int) {
        // Message.obtain reuses a pooled message rather than allocating a new one per progress
        // callback.
        val msg = Message.obtain()
        msg.what = 1003
        msg.obj = complete
        msg.arg1 = size
        context.mHandler.sendMessage(msg)
    }

    override fun onDownloadStatus(status: String) {
    }
}
