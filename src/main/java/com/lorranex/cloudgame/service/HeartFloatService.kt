/*
 * Keeps a heartbeat on the shared web socket client held by MainApp. Each onStartCommand puts the
 * service in the foreground on Android O and later and hands its handler to HandlerMessageBase.
 * While servieflg is 2, it also reconnects or pings the socket and arms a five-second alarm to
 * HeartBratReceiver. A token_failure reply sets servieflg to -1, closes any running game, wipes
 * preferences and drops the client, and onDestroy also sets -1, so later start commands skip the
 * socket work.
 */
package com.lorranex.cloudgame.service

import android.app.Activity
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
import android.preference.PreferenceManager
import android.util.Log

import androidx.annotation.RequiresApi

import com.bigkoo.alertview.AlertView
import com.google.gson.Gson
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.api.EnvConfig
import com.lorranex.cloudgame.api.heart.HandlerMessageBase
import com.lorranex.cloudgame.api.heart.SocketMessageBase
import com.lorranex.cloudgame.fragments.MineFragment
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.SocketResolveMessageModel
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.Constant
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Utility

import okhttp3.WebSocket

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class HeartFloatService : HandlerMessageBase(), Constant {
    private var alertView: AlertView? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        //do nothing
    }

    override fun onCreate() {
        super.onCreate()
        //do nothing
    }

    //处理消息
    override var mHandler: Handler
        get() = object : Handler() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun handleMessage(msg: Message) {
                // Only messages with this what code are read: the bundle's message string is
                // parsed as a SocketResolveMessageModel, and pong, ping and onConnect are only
                // logged.
                if (msg.what == 147456) {
                    MyLog.e("startservice","-------")
                    val message = msg.data.getString("message")
                    val messageModel = Gson().fromJson(message, SocketResolveMessageModel::class.java)
                    if (messageModel.type.equals("pong")) {
                        Log.e("messageModel",message)
                    } else if (messageModel.type.equals("ping")) {
                        Log.e("messageModel",message)
                    } else if (messageModel.type.equals("onConnect")) {
                        Log.e("messageModel",message)
                    } else if (messageModel.type.equals("token_failure")) {
                        // Setting the flag first stops the reconnect, ping and alarm branch of any
                        // later onStartCommand.
                        servieflg =-1
                        if(GameActivity.mIsStarted){
                            // A running game gets a loading-exit message with arg1 set to 1 on its
                            // UI handler.
                            var message1 = GameActivity.m_UIHandler!!.obtainMessage(UIHandler.DISPLAY_UI_GAME_LOADING_EXIT);
                            message1.obj = ""
                            message1.arg1 = 1
                            GameActivity.m_UIHandler!!.sendMessage(message1);
                        }
                        // The reset, client teardown and service stop all happen only while
                        // HomeActivity holds an activity.
                        if(HomeActivity.activity!=null){
                            setStatusInfo(HomeActivity.activity)

                            MainApp.client?.onDestroy()
                            stopSelf()
                            MineFragment.refreshData()

                            // The token alert is shown only when no game is running.
                            if(!GameActivity.mIsStarted){
                                if (ConstantUtils != null) {
                                    ConstantUtils.getAlertStatusToken(HomeActivity.activity!!)
                                }
                            }
                            Log.e("messageModel ：","账号被踢")
                        }
                    }
                }
            }
        }
        set(value) {}

    /**
     * 设置配置信息
     * @param activity
     */
    fun setStatusInfo(activity: Activity?) {
        // The device id, QQ group and question URL are read before the clear and then written back
        // through PrefAppStore, so every other value in the default shared preferences is removed.
        val deviceId: String = Utility.getGenerateUUID(activity)
        MyLog.i("获取配置信息参数 UUID deviceId splash", "deviceId :" + Account.deviceId)
        val games_qq_group: String = PrefAppStore.getGameQqGroup(activity)
        val games_question_url: String = PrefAppStore.getGameQuestionUrl(activity)
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.activity).edit()
                .clear().commit()
        PrefAppStore.setPrefGrnerateUuid(activity, deviceId)
        PrefAppStore.setGameQqGroup(activity, games_qq_group)
        PrefAppStore.setGameQuestionUrl(activity, games_question_url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the service inactive so that any later onStartCommand skips the heartbeat branch.
        servieflg = -1
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Before any socket work, the service enters the foreground with notification id 1 on the
        // channel heartFloatService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =  MainApp.application?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            MyLog.e("nofification---->","heartFloatService")

            try {
                // The channel has high importance and no sound, and any exception from creating it
                // is swallowed.
                val channel = NotificationChannel("heartFloatService", HomeActivity.activity?.resources?.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                channel.setSound(null, null)
                notificationManager.createNotificationChannel(channel)
            } catch (e: Exception) {
            }

            val notification = Notification.Builder(applicationContext, "heartFloatService").build()
            startForeground(1, notification)
        }
        // The getter builds a new Handler on every read and the setter ignores assignments, so a
        // fresh handler is published here each time.
        HandlerMessageBase.mHandlerMesage = mHandler
        if (servieflg == 2) {
            // With no open socket, the client is torn down and reconnected; otherwise a ping is
            // sent.
            if (MainApp.client.webSocket == null) {
                MyLog.e("messageModel mainapp.client","true")

                MainApp.client!!.onDestroy()
                startSocketConnection()
            } else {
                MyLog.e("messageModel mainapp.client","ping")
                pingSocketConnection()
            }
            // The alarm fires 5 * 1000 = 5000 ms of elapsed realtime later, waking the device, and
            // sends SERVICEFLG set to 2.
            val alarm = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            //5秒后发送广播
            val triggerAtTime = SystemClock.elapsedRealtime() + 5 * 1000
            val i = Intent(this, HeartBratReceiver::class.java)
            i.putExtra("SERVICEFLG", 2)
            // Request code 0 with flags 0 yields an equal PendingIntent on each run, so setting
            // the alarm again replaces the pending one.
            val pendIntent = PendingIntent.getBroadcast(this, 0, i, 0)
            alarm[AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime] = pendIntent
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 发送ping消息
     */
    private fun pingSocketConnection() {
        // Nothing is sent if getWebSocket returns null.
        var webSocket = MainApp.client!!.getWebSocket();
        webSocket?.send("{\"type\":\"ping\"}")
    }

    /**
     * 启动连接服务
     */
    private fun startSocketConnection() {
        // Passes SocketMessageBase and the Account device id, user id and token converted to
        // strings.
        MainApp.client!!.connectWebSocket(EnvConfig.socketUrl(), SocketMessageBase, Account.deviceId.toString(),
                Account.userId.toString(), Account.token.toString())
    }

    /**
     * Being in the companion, servieflg is shared by every instance: it starts at 2 and becomes -1
     * after a token failure or onDestroy.
     */
    companion object {
        //活动状态
        var servieflg = 2
    }

}
