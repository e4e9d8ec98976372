/*
 * An abstract Service base where subclasses supply a Handler. The companion's nullable
 * mHandlerMesage is the shared target that SocketMessageBase posts socket events to.
 */
package com.lorranex.cloudgame.api.heart

import android.app.Service
import android.os.Build
import android.os.Handler

import androidx.annotation.RequiresApi

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
abstract class HandlerMessageBase : Service() {
    abstract var mHandler: Handler
    companion object {
        var mHandlerMesage: Handler? = null
    }

}
