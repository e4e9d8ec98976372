/*
 * Forwards WebSocket events to whichever Handler is stored in HandlerMessageBase.mHandlerMesage.
 * Incoming text goes out as message 0x24000 with the text under the "message" key, and a failure
 * schedules message 0x2399 one second later. As a singleton object it keeps no state of its own.
 * Until some code sets the handler, events are only logged and then dropped.
 */
package com.lorranex.cloudgame.api.heart

import android.os.Bundle
import android.os.Message

import com.lorranex.cloudgame.core.SocketMessageListener
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.utils.MyLog

import okhttp3.WebSocket

object SocketMessageBase : SocketMessageListener {

    override fun onMessage(webSocket: WebSocket?, text: String?) {
        MyLog.e("onMessage", "onMessage:" + text + "      " + Account.deviceId)
        MyLog.e("startservice", "-------")
        val msg = Message()
        msg.what = 0x24000
        val bundle = Bundle()
        bundle.putString("message", text)
        msg.data = bundle
        // The safe call means a null handler silently discards the message.
        HandlerMessageBase.mHandlerMesage?.sendMessage(msg)
    }

    //连接关闭
    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        // A normal close only logs; unlike onFailure, no message reaches the handler.
        MyLog.e("onClosed","onClosed")
    }

    //异常情况断开连接
    override fun onFailure() {
        MyLog.e("onFailure","onFailure")
        val message1 = Message()
        message1.what=0x2399
        // The 1000 ms delay makes the handler see the failure one second after it happened, not at
        // once.
        HandlerMessageBase.mHandlerMesage?.sendMessageDelayed(message1,1000)
    }

}
