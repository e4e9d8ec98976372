/*
 * While serviceflg is 1, sends one encrypted heartbeat request on each start and sets a one-shot
 * alarm that broadcasts to HeartBratReceiver one minute later. On Android O and above it first
 * moves to the foreground with a bare notification. The request body is built from Account and
 * GameActivity state, DES-encrypted and MD5-signed, then sent on the io scheduler, with results
 * handled on the main thread. Its handler parses incoming socket messages and stops the service
 * when the token is rejected, and stopping sets serviceflg to -1, so later starts do nothing.
 */
package com.lorranex.cloudgame.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.SystemClock
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.api.heart.HandlerMessageBase
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.models.SocketResolveMessageModel
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.utils.Constant
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 描述：游戏里的心跳连接，定时与服务器通信
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class HeartBeatService : HandlerMessageBase(), Constant {
    /**
     * eg: onStartCommand--->PendingIntent--->AlarmManager--->PendingIntent--->地方执行
     */

    override fun onCreate() {
        super.onCreate()
        val notificationManager = MainApp.application?.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyLog.e("nofification---->", "heartBeatService")
            // The channel id must match the one given to the builder below; a service started with
            // startForegroundService on O and above must call startForeground soon, or the system
            // stops it.
            val channel = NotificationChannel("heartBeatService", HomeActivity.activity?.resources?.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
            val build = Notification.Builder(applicationContext, "heartBeatService").build()
            startForeground(1, build)

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The getter builds a new Handler on every read, so this keeps a single instance in
        // mHandlerMesage.
        mHandlerMesage = this.mHandler
        if (serviceflg == 1) {
            //程序发送一次
            sendServerInfo()
            val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            //设置执行一次
            val triggerAtTime = SystemClock.elapsedRealtime() + 1 * 60 * 1000
            val i = Intent(this, HeartBratReceiver::class.java)
            i.putExtra("SERVICEFLG", 1)
            // Request code 0 with the same receiver yields an equal PendingIntent each time, so
            // set replaces any earlier pending alarm instead of adding another.
            val pi = PendingIntent.getBroadcast(this, 0, i, 0)
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi)
        }
        return super.onStartCommand(intent, flags, startId)
    }


    private fun sendServerInfo() {
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        params.put("res", Account.res)
        params.put("gameid", GameActivity.mGameInfo.game_id.toString())
        params.put("gsid", GameActivity.mGameInfo.gs_id.toString())
        params.put("gamecode", GameActivity.GAMECODE)
        //0-心跳
        params.put("status", "0")
        // The sign is the MD5 of the encrypted body, not of the plain parameters.
        val body = DESUtils.encrypt(params.toParamsString())
        val sign = MD5Utils.md5(body)
        MyLog.e("DES-->", "des:$body md5: $sign")
        val apiService = ApiManager.apiService(WebApiService::class.java)
        val call = apiService.gameTrack("gametrack", "Client", body, sign)
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                override fun onNext(result: Response) {
                    // Only status 0 is logged; other statuses and errors cause no further action.
                    if (result.status == 0) {
                        MyLog.e("DES-->", Gson().toJson(result))
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }


    override fun onDestroy() {
        super.onDestroy()
        // serviceflg lives in the companion object, so -1 blocks heartbeats in later
        // onStartCommand calls until something sets it back to 1.
        serviceflg = -1
    }


    // 每次读取都返回一个新的Handler，设置的值被忽略
    override var mHandler: Handler
        get() = object : Handler() {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Only this what value is handled; its bundle carries the JSON text under the
                    // message key.
                    147456 -> {
                        MyLog.e("startservice", "-------")
                        val message = msg.data.getString("message")
                        val gson = Gson()
                        val messageModel = gson.fromJson(message, SocketResolveMessageModel::class.java)
                        when {
                            // pong, ping and onConnect are only logged; any other type is ignored.
                            messageModel.type == "pong" -> Log.e("messageModel", message)
                            messageModel.type == "ping" -> Log.e("messageModel", message)
                            messageModel.type == "onConnect" -> Log.e("messageModel", message)
                            messageModel.type == "token_failure" -> {
                                // Clears HeartFloatService's flag and stops this service, whose
                                // onDestroy then sets serviceflg to -1.
                                HeartFloatService.servieflg = -1
                                stopSelf()
                                Log.e("messageModel：", "账号被踢")
                            }
                        }
                    }
                }
            }
        }
        set(value) {
        }

    /**
     * Returning null means clients cannot bind; the service runs only when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * Starts at 1, so the first start sends a heartbeat.
         */
        var serviceflg = 1
    }
}
