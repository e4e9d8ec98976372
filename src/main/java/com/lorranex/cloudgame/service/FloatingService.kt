/*
 * Shows a draggable floating badge over other apps while the user waits in a game queue, and moves
 * that queue to entry, exit, a later retry or a game switch. onCreate caches the window manager
 * and layout parameters. onStartCommand posts the foreground notification and attaches the badge.
 * If a token exists, it then starts the request chain handled in onSuccess and a 500 ms ticker
 * that copies GAME_TITLE into the badge. Server replies and socket messages both update GAME_TITLE
 * and gameStatus and can open the entry countdown dialog. State is shared through companion fields
 * and HomeActivity statics, and onDestroy removes the badge and resets those statics.
 */
package com.lorranex.cloudgame.service

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.alipay.sdk.app.PayTask
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.CountAlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.alertview.call.CountCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.LoginActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.alipay.AuthResult
import com.lorranex.cloudgame.alipay.PayResult
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.EnvConfig
import com.lorranex.cloudgame.api.SingleGameApiObserve
import com.lorranex.cloudgame.api.call.HomeCallback
import com.lorranex.cloudgame.api.heart.HandlerMessageBase
import com.lorranex.cloudgame.api.heart.SocketMessageBase
import com.lorranex.cloudgame.fragments.MineFragment
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.AliPayModel
import com.lorranex.cloudgame.models.GameInfoModel
import com.lorranex.cloudgame.models.GetrankModel
import com.lorranex.cloudgame.models.PaymentModel
import com.lorranex.cloudgame.models.SocketResolveMessageModel
import com.lorranex.cloudgame.models.WxPayModel
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params
import com.lorranex.cloudgame.utils.Utility
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.net.URLDecoder
import java.util.Date

/**
 * A started service that also acts as the callback target for its own requests: BaseApiCallback
 * receives the onSuccess/onFail/onError replies to SingleGameApiObserve calls made with this, and
 * HomeCallback supplies onOpenDialogClick and onSwitchClick, which open the retry and switch
 * dialogs.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class FloatingService : HandlerMessageBase(), CountCallback, HomeCallback, BaseApiCallback {

    /**
     * Companion fields outlive any single instance and are read from other classes. Because of
     * this, the window manager, layout parameters and badge views are process-wide and not per
     * service instance.
     */
    companion object {
        /**
         * Volatile so the double-checked locking in getSystemService() sees a fully published
         * value from another thread.
         */
        @Volatile
        var windowManager: WindowManager? = null
        var floatView: View? = null
        var textV: TextView? = null // 字句景
        var relativeL: RelativeLayout? = null
        var layoutParams: WindowManager.LayoutParams? = null
        var imageV: ImageView? = null
        var gameExitTimes: Long = 0
        /**
         * Points at the most recently created instance, assigned in onCreate.
         */
        var floatService: FloatingService? = null
        @JvmStatic
        var isStartedService: Boolean = false
        /**
         * HTML text shown in the badge on every tick. It starts as a resource string and is
         * replaced by the queue-position text from rank replies.
         */
        private var GAME_TITLE: String? = null
        var homeView: View? = null
        /**
         * Queue stage used to pick the analytics call when leaving the queue: -1 initially, 1
         * after handler message 9113, 2 once a socket message or a getrank reply arrives.
         */
        private var gameStatus: Int? = -1            //排队状态  未连接 失败
        /**
         * Decides what the badge close icon does: the exit-game confirmation when true, the
         * leave-queue dialog when false.
         */
        var isGameStarted: Boolean = false
    }


    /**
     * msg.what values used to route Alipay results back into mHandler; they must not collide with
     * the other what codes handled there.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    /**
     * Inflated once on first access and also published as homeView. The touch listener disables it
     * for the length of a gesture and re-enables it on release.
     */
    val homeContentView: View? by lazy {
        homeView = LayoutInflater.from(this).inflate(R.layout.item_tab_layout_custom, null)
        homeView
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private var alertView: AlertView? = null
    private var countAlertView: CountAlertView? = null
    private var itemL: RelativeLayout? = null

    /**
     * Handles each start in this order: foreground notification, badge attached, then a login
     * check. A valid token starts the last-save request chain, the logo load and the ticker. A
     * missing or empty token leaves the badge up and shows a re-login sheet instead.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a service started in the foreground must call startForeground
            // soon after, so the notification is built before any other work.
            val manager = MainApp.application?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            MyLog.e("nofification---->", "floatingservice")
            // Any exception from channel creation is swallowed, so startForeground below still
            // runs. The channel id "floatingservice" must match the id given to the builder.
            try {
                val channel = NotificationChannel("floatingservice",
                        HomeActivity.activity?.resources?.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH)
                // Sound is cleared so the high-importance channel stays silent.
                channel.setSound(null, null)
                manager.createNotificationChannel(channel)
            } catch (e: Exception) {
            }
            val notification: Notification = Notification.Builder(applicationContext, "floatingservice").build()
            startForeground(1, notification)
        }
        MyLog.e("floating", "gameid=" + HomeActivity.GAME_ID)
        // The badge is attached before the token check, so it exists on both the logged-in path
        // and the re-login path.
        floatingWindow()
        if (Account.token != null && !Account.token.equals("")) {
            // First link of the onSuccess chain: last_save, then serial_list, then gameinfo, then
            // the entry countdown.
            SingleGameApiObserve.lastSave(this)
            showFloatingWindow()
            setLogo()
            onTimer()
            // Both exit paths return the base class result of onStartCommand.
            return super.onStartCommand(intent, flags, startId)
        }
        //账号登陆是否过期处理
        alertView = AlertView(null,
                "您的登录信息出现异常，请重新登录",
                null,
                arrayOf("确定"),
                null,
                this,
                AlertView.Style.ActionSheet,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position 0 is the single confirm button; it opens the login page and
                        // closes the sheet.
                        if (position == 0) {
                            //登录页
                            LoginActivity.loginActivity(HomeActivity.activity!!)
                            alertView?.dismiss()
                        }
                    }
                }
        )
        alertView?.show()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Lazily creates the window manager and the shared layout parameters under a class lock,
     * checking null both outside and inside the lock so only the first caller builds them. Later
     * calls return the cached instance. This no-argument overload wraps the framework
     * getSystemService(String) used inside.
     */
    fun getSystemService(): WindowManager? {
        if (windowManager == null) {
            synchronized(FloatingService::class) {
                if (windowManager == null) {
                    windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    layoutParams = WindowManager.LayoutParams().apply {
                        // Overlays on Android O and later must use TYPE_APPLICATION_OVERLAY. Older
                        // releases use TYPE_PHONE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.0+ 使用TYPE_APPLICATION_OVERLAY
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        } else {
                            type = WindowManager.LayoutParams.TYPE_PHONE
                        }

                        format = PixelFormat.RGBA_8888
                        /** 设置对齐方式 **/
                        gravity = Gravity.CENTER
                        // NOT_TOUCH_MODAL lets touches outside the badge reach the windows below.
                        // NOT_FOCUSABLE keeps key focus with the app underneath.
                        flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        /** 设置悬浮字句景的宽高 以像素为单位**/
                        width = WindowManager.LayoutParams.WRAP_CONTENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT

                        // With Gravity.CENTER, x and y are offsets from the screen center, so the
                        // badge starts 350 px right and 650 px below center. The release snap in
                        // the touch listener reuses ±350.
                        x = 350
                        y = 650
                    }
                }
            }
        }

        return windowManager
    }


    /**
     * Inflates the badge layout, wires the drag/tap listener and the close icon, and adds the view
     * to the overlay window with the shared layout parameters. The views are stored in companion
     * fields that closeWindows, goneWindows and the ticker read later.
     */
    fun floatingWindow() {

        /** 将自定义布局转为View **/
        floatView = LayoutInflater.from(this).inflate(R.layout.item_float_s2, null)
        floatView!!.apply {
            relativeL = findViewById<RelativeLayout>(R.id.float_r)
            textV = findViewById<TextView>(R.id.float_t)

            imageV = findViewById<ImageView>(R.id.float_i)

            itemL = findViewById<RelativeLayout>(R.id.item_logo)
        }

        // The tag records whether the close icon is showing: "choice" means hidden, "unchoice"
        // means visible. A tap on the badge toggles it.
        relativeL!!.tag = "choice"

        relativeL!!.setOnTouchListener(FloatingOnTouchListener())
        imageV!!.setOnClickListener(FloatingCloseView())
        getSystemService()!!.addView(floatView, layoutParams)
        // Initial badge text, shown by the first tick until a rank reply replaces it.
        GAME_TITLE = resources.getString(R.string.mine_item_float_s1)

    }

    /**
     * 点击事件设置监听器
     */
    private inner class FloatingCloseView : View.OnClickListener {
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onClick(v: View?) {
            // With a game running, the exit confirmation is posted as a message to a UIHandler
            // built on HomeActivity.activity. Otherwise the leave-queue dialog opens.
            if (isGameStarted) {
                val mUIHandler = UIHandler(HomeActivity.activity)

                val message: Message =   mUIHandler.obtainMessage(UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME)
                message.obj = ""
                message.arg1 = 1
                mUIHandler.sendMessage(message)

             } else {
                alertLineView()
            }
        }
    }

    /**
     * 注册消息处理Handler
     */
    override fun onStart(intent: Intent?, startId: Int) {
        // Registers mHandler as the target for every mHandlerMesage send in this class. Sends made
        // before it is set are dropped by their ?. calls.
        super.onStart(intent, startId)
        mHandlerMesage = mHandler
    }

    /**
     * Runs once per instance, before onStartCommand. It publishes the instance, marks the service
     * as running for the ticker loop, and prepares the window manager so floatingWindow can add
     * the badge.
     */
    override fun onCreate() {
        super.onCreate()
        floatService = this
        isStartedService = true
        getSystemService()
    }

    /**
     * 悬浮窗设置监听器
     */
    private inner class FloatingOnTouchListener : View.OnTouchListener {
        /**
         * x and y are the last raw pointer position, used for per-move deltas. xu and yu keep the
         * press position, used on release to tell a tap from a drag.
         */
        private var x: Int = 0
        private var y: Int = 0
        private var yu: Int = 0
        private var xu: Int = 0

        @SuppressLint("ClickableViewAccessibility")
        @RequiresApi(Build.VERSION_CODES.O)
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // DOWN records the start, MOVE moves the window by the pointer delta, and UP either
            // handles a tap or snaps the badge to one side.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The home tab view is disabled for the whole gesture and re-enabled at the
                    // end of the UP branch.
                    homeContentView?.isEnabled = false
                    x = event.rawX.toInt()
                    y = event.rawY.toInt()
                    xu = x
                    yu = y
                    MyLog.e("event.rawX", x.toString())
                    MyLog.e("event.rawY", y.toString())
                }

                MotionEvent.ACTION_UP -> {
                    MyLog.e("event.Math.abs =x|y", Math.abs(event.rawX.toInt() - xu).toString() + Math.abs(event.rawY.toInt() - yu).toString())
                    // A release within 10 px of the press on both axes counts as a tap. Example: a
                    // press at (500,800) and a release at (506,795) give 6 and 5, which is a tap.
                    // A release at (520,800) gives 20 on x, which is a drag.
                    if ((Math.abs(event.rawX.toInt() - xu) < 10 && Math.abs(event.rawY.toInt() - yu) < 10)//当滑动距离极小直接判定为点击事件
                    ) {
                        // While no dialog is open (GAME_IS_CLOSE true), a tap toggles the close
                        // icon. Otherwise, when GAME_STATUS is false, a tap asks HomeActivity to
                        // bring its task forward.
                        if (HomeActivity.GAME_IS_CLOSE) {  //true为默认状态
                            if (relativeL!!.tag == "choice") {
                                relativeL!!.tag = "unchoice"
                                imageV?.visibility = View.VISIBLE
                            } else {
                                relativeL!!.tag = "choice"
                                imageV?.visibility = View.GONE
                            }
                        } else if (!HomeActivity.GAME_STATUS) {
                            MyLog.e("floating", "---------------------start---------------")

                            val context = MainApp.application!!.applicationContext
                            //设置启动 Flag
                            HomeActivity.intentToFlags(context)
                        }
                    } else {
                        // The snap picks a side from the badge's offset from center: a positive x
                        // goes to 350, zero or negative goes to -350. Example: a badge released at
                        // x=-40 lands at -350. parentWidth is only logged.
                        val parentWidth = resources.displayMetrics.widthPixels
                        MyLog.e("event.121.parentWidth!!.xu", xu.toString())
                        MyLog.e("event.121.layoutParams!!.x", layoutParams!!.x.toString())
                        if (layoutParams!!.x> 0) {
                            layoutParams!!.x = 350
                            layoutParams!!.y -= 0
                            MyLog.e("event.121.parentWidth right", (parentWidth / 2).toString())
                        } else {
                            layoutParams!!.x = -350
                            layoutParams!!.y -= 0
                            MyLog.e("event.121.parentWidth left", (parentWidth / 2).toString())
                        }

                        getSystemService()?.updateViewLayout(view, layoutParams)
                    }

                    homeContentView?.isEnabled = true
                }

                // Each move adds the raw pointer delta to the window offset. Example: the last
                // point was (500,800) and now is (530,790), so (30,-10) is added and x=350,y=650
                // becomes 380,640. This works because gravity is centered and the offsets are in
                // pixels.
                MotionEvent.ACTION_MOVE -> {
                    //1.获取x轴移动的距离：  移动后的x轴坐标 - 移动前的x的坐标
                    //2.获取y轴移动的距离:

                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    val movedX = nowX - x
                    val movedY = nowY - y
                    x = nowX
                    y = nowY

                    layoutParams!!.x = layoutParams!!.x + movedX
                    layoutParams!!.y = layoutParams!!.y + movedY

                    //3.更新View的位置

                    getSystemService()?.updateViewLayout(view, layoutParams)
                }
            }
            // Consuming every event means no click listener on relativeL ever fires, so taps are
            // handled only in the UP branch.
            return true
        }
    }


    /**
     * On Android M and later, the window manager is touched only if overlay permission is granted.
     * The badge is made visible in either case.
     */
    private fun showFloatingWindow() {
        /** 判断Build.VERSION.SDK_INT >= 23（6.0）以上 **/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.canDrawOverlays(this)) {

                getSystemService()
            }
        } else {
            getSystemService()
        }

        visibleWindows()
    }

    /**
     * 变更logo图片
     */
    private fun setLogo() {
        // Loads HomeActivity.GAME_LOGIN_ICON with Glide and, once it is ready, sets it as the logo
        // background. Loading is asynchronous, so the old background stays until the callback
        // runs.
        Glide.with(this@FloatingService)
                .load(HomeActivity.GAME_LOGIN_ICON)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                        itemL?.background = resource
                    }
                })
    }

    /**
     * 线路弹出框
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun alertLineView() {
        // Leave-queue dialog. float_alert_2 item 0 is the message, item 1 labels the button
        // reported as position -1, and item 2 labels the button at position 0. Position -1 leaves
        // the queue and stops the service, and position 0 keeps waiting.
        alertView = AlertView(null,
                resources.getStringArray(R.array.float_alert_2)[0],
                resources.getStringArray(R.array.float_alert_2)[1],
                arrayOf(resources.getStringArray(R.array.float_alert_2)[2]),
                null,
                HomeActivity.activity,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        if(position==-1){
                            // The analytics call depends on the queue stage in gameStatus: -1, 1
                            // or 2. Any other value records nothing, but the quit still runs.
                            if (gameStatus != null && gameStatus == -1) {
                                ConstantUtils.maiQuitLineY(this@FloatingService)
                            }else if (gameStatus != null && gameStatus == 1) {
                                ConstantUtils.maiLineLoadingN(this@FloatingService)
                            }else if (gameStatus != null && gameStatus == 2) {
                                ConstantUtils.maiLineConnectedN(this@FloatingService)
                            }
                            // quitLine runs before stopSelf because onDestroy's initOverride
                            // resets QUEUED_GAME_ID to -1, and quitLine sends nothing once it is
                            // -1.
                            quitLine()
                            stopSelf()
                            alertView?.dismiss()
                            openWindows()
                        }else{
                            if (position == 0) {
                                ConstantUtils.maiQuitLineN(this@FloatingService)
                                alertView?.dismiss()
                                openWindows()
                            }
                        }

                    }
                })

        alertView?.show()
        // closeWindows marks a dialog as open so badge taps skip the icon toggle. Every button
        // path above calls openWindows to clear that mark.
        closeWindows()
    }
    //*****************************************排队开始********************************************************************************************************************************
    @RequiresApi(Build.VERSION_CODES.M)
    private fun alertGoToView() {
        // Entry countdown dialog. It is given the milliseconds since Account.endGameTime and a
        // 120000 ms limit. The !! throws if endGameTime is null. The badge is hidden while the
        // dialog is up.
        val now = Date().time
        MyLog.e("onactivityresult", "time=" + now + "Account.endGameTime!!=" + Account.endGameTime!!)
        goneWindows()
        //  设置倒计时120秒
        countAlertView = CountAlertView(this,
                now - Account.endGameTime!!,
                120000,
                null,
                resources.getStringArray(R.array.float_alert_1)[0],
                resources.getStringArray(R.array.float_alert_1)[1],
                arrayOf(resources.getStringArray(R.array.float_alert_1)[2]),
                null,
                HomeActivity.activity,
                CountAlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position -1 declines entry: the timer is stopped, the server is told
                        // startgame 0, the service stops and the badge is shown again. Position 0
                        // accepts, and enterGame opens the game and stops the service.
                        if(position==-1){
                            //非自然进入退出
                            CountAlertView.floatCount.cancel()
                            ConstantUtils.maiLineSuccessQuit(this@FloatingService)
                            stopEnterGame()
                            stopSelf()
                            countAlertView?.dismiss()
                            visibleWindows()
                        }else{
                            if (position == 0) {
                                //非自然进入游戏
                                CountAlertView.floatCount.cancel()
                                ConstantUtils.maiLineSuccessInto(this@FloatingService)
                                enterGame()
                                countAlertView?.dismiss()
                            }
                        }
                    }
                })

        countAlertView?.show()
    }

    //***************************************排队完成********************************************************************************************************************************

    //******************************稍后体验*************************************
    @RequiresApi(Build.VERSION_CODES.M)
    private fun alertOpenoverView(str: String) {
        // Retry-later dialog whose message fills float_alert_3 item 0 with the time string from
        // onOpenDialogClick. Position -1 stops the service. Position 0 re-queues through overStart
        // and shows the badge again.
        alertView = AlertView(null, String.format(resources.getStringArray(R.array.float_alert_3)[0], str),
                resources.getStringArray(R.array.float_alert_3)[1], arrayOf(resources.getStringArray(R.array.float_alert_3)[2]), null, HomeActivity.activity, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                if(position==-1){
                    alertView?.dismiss()
                    openWindows()
                    stopSelf()
                }else{
                    if (position == 0) {
                        overStart()
                        visibleWindows()
                        alertView?.dismiss()
                        openWindows()
                    }
                }

            }
        })

        alertView?.show()
        closeWindows()
    }
    //********************************切换账号*************************************************
    @RequiresApi(Build.VERSION_CODES.M)
    private fun alertHandoverView() {
        // Switch-game dialog whose message fills float_alert_4 item 0 with
        // HomeActivity.GAME_NAME_TITLE. Position 0 runs handOver; both positions record analytics
        // and clear the dialog-open mark.
        alertView = AlertView(null,
                String.format(resources.getStringArray(R.array.float_alert_4)[0], HomeActivity.GAME_NAME_TITLE),
                resources.getStringArray(R.array.float_alert_4)[1],
                arrayOf(resources.getStringArray(R.array.float_alert_4)[2]),
                null,
                HomeActivity.activity,
                AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        if(position==-1){
                            ConstantUtils.maiChangeLineN(this@FloatingService)
                            alertView?.dismiss()
                            openWindows()
                        }else{
                            if (position == 0) {
                                handOver()
                                ConstantUtils.maiChangeLineY(this@FloatingService)
                                alertView?.dismiss()
                                openWindows()
                            }
                        }

                    }
                })
        alertView?.show()
        closeWindows()
    }
    //*****************************************************************************************
    fun closeWindows() {
        if (imageV != null) {
            imageV!!.visibility = View.GONE
        }
        HomeActivity.GAME_IS_CLOSE = false
        relativeL!!.tag = "choice"
    }

    /**
     * Clears the dialog-open mark set by closeWindows, so badge taps toggle the close icon again.
     */
    fun openWindows() {
        HomeActivity.GAME_IS_CLOSE = true
    }

    /**
     * goneWindows and visibleWindows do nothing until floatingWindow has created floatView.
     */
    fun goneWindows() {
        if (floatView != null) {
            floatView!!.visibility = View.GONE
        }
    }

    fun visibleWindows() {
        if (floatView != null) {
            floatView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 关闭window窗口
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onDestroy() {
        // Removes the badge from the overlay window, ends the ticker loop within one 500 ms sleep,
        // and resets the HomeActivity game fields.
        super.onDestroy()
        if (floatView != null) {
            getSystemService()?.removeView(floatView)
        }
        isStartedService = false
        //设定默认状态
        initOverride()
    }

    /**
     * 设定默认状态
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun initOverride() {
        // The current GAME_ID is copied into GAME_ID_CONSTANT before being cleared. -1 is the
        // no-game value that handOver, overStart and quitLine check.
        HomeActivity.GAME_ID_CONSTANT = HomeActivity.GAME_ID
        HomeActivity.GAME_ID = -1
        HomeActivity.QUEUED_GAME_ID = -1
        HomeActivity.GAME_LOGIN_ICON = null
        HomeActivity.GAME_NAME_TITLE = null
        HomeActivity.GAME_IS_CLOSE = true
        HomeActivity.GAME_STATUS = true
    }

    /**
     * Background thread that posts message 2457 every 500 ms. The badge text is refreshed on the
     * handler thread. The do-while sends at least once, and the loop ends after isStartedService
     * turns false.
     */
    private fun onTimer() {
        val t = Thread {
            do {
                val message = Message()
                message.what = 2457
                mHandlerMesage?.sendMessage(message)
                Thread.sleep(500)
            } while (isStartedService)
        }
        t.start()
    }

    /**
     * Dispatches on msg.what: 9113 sets queue stage 1 and opens a socket if none exists, 12288
     * opens the countdown, 2457 refreshes the badge text, 147456 carries a JSON socket message
     * under the "message" key, and the two SDK flags carry Alipay results.
     */
    override var mHandler: Handler
        get() = object : Handler() {
            @RequiresApi(Build.VERSION_CODES.M)
            override fun handleMessage(msg: Message) {
                if (msg.what == 9113) {
                    GAME_TITLE = resources.getString(R.string.mine_item_float_s1)
                    gameStatus = 1
                    if (MainApp.client.webSocket == null) {
                        startSocketConnection()
                    }
                } else if (msg.what == 12288) {
                    alertGoToView()
                } else if (msg.what == 2457) {
                    if (GAME_TITLE == null)
                        GAME_TITLE = "排队出错（0X001）"
                    // Html.fromHtml renders the colored span in the rank text, for example the
                    // count inside the font tag.
                    textV?.setText(Html.fromHtml(GAME_TITLE))
                } else if (msg.what == 147456) {
                    MyLog.e("startservice", "-------")
                    // The JSON is parsed into SocketResolveMessageModel and routed by its type
                    // field. pong, ping and onConnect are only logged.
                    var messageStr = msg.data.getString("message")
                    gameStatus = 2
                    var messageModel = Gson().fromJson<SocketResolveMessageModel>(messageStr, SocketResolveMessageModel::class.java)
                    if (messageModel.type.equals("pong")) {
                        Log.e("messageModel", messageStr)
                    } else if (messageModel.type.equals("ping")) {
                        Log.e("messageModel", messageStr)
                    } else if (messageModel.type.equals("onConnect")) {
                        Log.e("messageModel", messageStr)
                    } else if (messageModel.type.equals("token_failure")) {
                        // A token_failure tears the session down: it flags the heartbeat service,
                        // tells a running GameActivity to exit, wipes the stored settings, closes
                        // the socket client, stops this service and refreshes the mine tab.
                        // Without HomeActivity it returns early after the first two steps.
                        HeartFloatService.servieflg = -1
                        if (GameActivity.mIsStarted) {
                            val message = GameActivity.m_UIHandler!!.obtainMessage(UIHandler.DISPLAY_UI_TOAST_EXIT)
                            message.obj = ""
                            message.arg1 = 1
                            GameActivity.m_UIHandler!!.sendMessage(message)
                        }
                        if(HomeActivity.activity!=null){
                            setStatusInfo(HomeActivity.activity!!)
                            MainApp.client.onDestroy()
                            stopSelf()
                            MineFragment.refreshData()
                        }else{
                            return
                        }
                        Log.e("messageModel ：","账号被踢")
                    } else if (messageModel.type.equals("rank")) {
                        // Here can_enter is compared as the string "1". The getrank reply in
                        // onSuccess compares an int. Example: rank_num "3" builds a title with 3
                        // in the colored span, which the next tick shows.
                        if (messageModel?.can_enter.equals("1")) { //可进入游戏
                            alertGoToView()
                        } else {
                            GAME_TITLE = " <html>前方排队<font color='#FFBB44'>" + messageModel.rank_num + "</font>人<html>"
                            Log.e("messageModel", messageModel.rank_num)
                        }
                    }else if(messageModel.type.equals("payment")){
                        // pay_info is URL-decoded as UTF-8 and handed to the client named in
                        // pay_client. Values other than "alipay" and "wechatpay" are ignored.
                        val payObj: PaymentModel = Gson().fromJson<PaymentModel>(messageStr, PaymentModel::class.java)
                        var orderInfo: String = URLDecoder.decode(payObj.pay_info, "utf-8")
                        Log.e("handleMessage ->：", "orderInfo: " + orderInfo+"   messageModel  " + messageStr+"  messageModel.pay_client  "+payObj.pay_client)
                        if(payObj.pay_client.equals("alipay")){
                            toAliPay(orderInfo)
                        }else if(payObj.pay_client.equals("wechatpay")){
                            wxPay(orderInfo)
                        }

                    }
                } else if (msg.what == SDK_PAY_FLAG) {
                    // msg.obj is the map that payV2 returned on the payment thread in toAliPay.
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success and failure are both only logged; no state changes on either
                        // result.
                        Log.e("TAG", payResult.result)
                    } else {
                        Log.e("TAG", payResult.resultStatus)
                    }
                } else if (msg.what == SDK_AUTH_FLAG) {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        Log.e("pay result", "Authentication success:" + authResult)
                    } else {
                        // 其他状态值则为授权失败
                        Log.e("pay result", "Authentication failed:" + authResult)
                    }
                }
            }
        }
        set(value) {}

    /**
     * Clears the default shared preferences while keeping three values: the generated UUID, QQ
     * group and question URL. They are read first, the store is cleared with a synchronous commit,
     * and then they are written back. Clearing before reading would lose them.
     */
    fun setStatusInfo(activity: Activity?) {
        val generateUUID = Utility.getGenerateUUID(activity)
        MyLog.i("获取配置信息参数 UUID deviceId splash", "deviceId :" + Account.deviceId)
        val gameQqGroup = PrefAppStore.getGameQqGroup(activity)
        val gameQuestionUrl = PrefAppStore.getGameQuestionUrl(activity)
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.activity).edit().clear().commit()
        PrefAppStore.setPrefGrnerateUuid(activity, generateUUID)
        PrefAppStore.setGameQqGroup(activity, gameQqGroup)
        PrefAppStore.setGameQuestionUrl(activity, gameQuestionUrl)
    }

    /**
     * 接口请求成功回调
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onSuccess(requestType: String, result: String) {
        // Each reply starts the next request: last_save stores serial_id and requests serial_list,
        // which stores save_id and requests gameinfo. gameinfo fills the game info and opens the
        // countdown. getrank updates the queue text. Integer.parseInt throws on a non-numeric
        // result.
        when (requestType) {
            "last_save" -> {
                //最后一次存档有值
                if (Account.token == null || Account.token.equals("")) {
                    // The token is checked again at each step, because it can be cleared while a
                    // request is in flight.
                    ConstantUtils.getAlertStatusToken(HomeActivity.activity!!)
                    return
                }
                GameActivity.mGameInfo.serial_id = Integer.parseInt(result)
                SingleGameApiObserve.serialList(this, result)
            }
            "serial_list" -> {//最后一次存档无值
                MyLog.e("serial_list", " -> " + result)
                if (Account.token == null || Account.token.equals("")) {
                    ConstantUtils.getAlertStatusToken(HomeActivity.activity!!)
                    return
                }
                GameActivity.mGameInfo?.save_id = Integer.parseInt(result)
                SingleGameApiObserve.getGameInfo(this, this)
            }
            //*****************************游戏信息****************************************************************************************************************
            "gameinfo" -> {
                val gameInfoResults: GameInfoModel = Gson().fromJson<GameInfoModel>(result, GameInfoModel::class.java)
                initGameInfo(gameInfoResults)
                //是否为虚拟键盘
                if (gameInfoResults.ret.detail.controller.equals("1")) {  //loadGamePad方法调用前
                    // The key-layout request is asynchronous; its reply arrives later as
                    // gamepad_set_list, and the countdown below does not wait for it.
                    SingleGameApiObserve.getGamePad(application, this)
                }

                alertGoToView()
            }
            //***************************************键盘值****************************************************************************************************************
            "gamepad_set_list" -> {
                MyLog.e("gamekeyset", result)
                PrefAppStore.setGameKeySet(application, result)
            }
            //***************************************游戏排队中****************************************************************************************************************
            "getrank" -> {//轮询游戏排队排队前还有多少人排队
                // A rank reply means the user is queued, so the stage becomes 2 and the badge text
                // takes the new count.
                gameStatus = 2
                //前方排队数量
                val getrankResultModule: GetrankModel = Gson().fromJson<GetrankModel>(result, GetrankModel::class.java)
                GAME_TITLE = " <html>前方排队<font color='#FFBB44'>" + getrankResultModule.ret.rank_num + "</font>人<html>"
                Log.e("messageModel", "" + getrankResultModule.ret.rank_num)
                // The countdown opens 1000 ms later through message 12288 on mHandler, not
                // directly from this callback.
                if (getrankResultModule.ret.can_enter == 1) {  //可进入游戏
                    val message = Message()
                    message.what = 12288
                    mHandlerMesage?.sendMessageDelayed(message, 1000)
                }
            }
        }
    }

    /**
     * 服务端提示信息
     */
    override fun onFail(requestType: String, err: String) {
        // When the error text matches one of the four session-failure phrases, it runs the same
        // teardown as token_failure but stops HeartFloatService instead of this service. The toast
        // below shows for every error, except a matched one while HomeActivity is null, which
        // returns first.
        if (err.contains("未知设备") || err.contains("当前设备尚未登陆")
                || err.contains("当前设备尚未绑定任何帐号")
                || err.contains("连接服务器异常")) {
            HeartFloatService.servieflg = -1
            if (GameActivity.mIsStarted) {
                val message = GameActivity.m_UIHandler!!.obtainMessage(UIHandler.DISPLAY_UI_TOAST_EXIT)
                message.obj = ""
                message.arg1 = 1
                GameActivity.m_UIHandler!!.sendMessage(message)
            }
            if(HomeActivity.activity ==  null){
                return
            }
            setStatusInfo(HomeActivity.activity!!)
            MainApp.client.onDestroy()
            stopService(Intent(this, HeartFloatService::class.java))
            MineFragment.refreshData()
            Log.e("messageModel ：","账号被踢")
        }
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show()
        MyLog.e("request","-> "+ err)
    }

    /**
     * 网络连接异常提示信息
     */
    override fun onError(requestType: String, err: String) {
        // Network errors only show the shared error dialog on HomeActivity.activity.
        ConstantUtils.getErrorAlertView(HomeActivity.activity )
    }

    /**
     * 游戏信息必填
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initGameInfo(result: GameInfoModel) {
        // Loads the game config and the native library, then copies the gameinfo reply into
        // GameActivity.mGameInfo before the game screen opens. System.loadLibrary throws
        // UnsatisfiedLinkError if the library cannot be found.
        GameActivity.loadConfig(this)
        System.getProperty("os.arch")
        System.loadLibrary("cloudgame_arm")

        GameActivity.mGameInfo.game_id = HomeActivity.GAME_ID
        GameActivity.mGameInfo.price = result.ret.detail.coin
        GameActivity.mGameInfo.max_player = result.ret.detail.max_player
        GameActivity.mGameInfo.gameName = result.ret.detail.game_name
        GameActivity.mGameInfo.gameName_en = result.ret.detail.game_name_en
        // Account.userId!! throws if the user id is null, and toInt throws if it is not numeric;
        // the same holds for low_bitrate below.
        GameActivity.mGameInfo.account_id = Account.userId!!.toInt()
        // Example: save_enabled "1" gives mode 1. "0" or any other value gives mode 2.
        GameActivity.mGameInfo.game_mode = if (result.ret.detail.save_enabled == "1") 1 else 2
        GameActivity.mGameInfo.streamType = 0
        GameActivity.mGameInfo.video_codec = 18
        GameActivity.mGameInfo.video_bitrate = result.ret.detail.low_bitrate.toInt()
    }

    /**
     * 前方排队
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onOpenDialogClick(time: String) {
        // HomeCallback entry; the time string is placed into the retry dialog message.
        alertOpenoverView(time)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onSwitchClick() {
        // HomeCallback entry that opens the switch-game dialog.
        alertHandoverView()
    }

    /**
     * 切换账号赋值默认值
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun handOver() {
        // quitLine() must run before QUEUED_GAME_ID is overwritten, because its quitqueue message uses
        // QUEUED_GAME_ID. The old queue is left first, and only then does the current GAME_ID become
        // the queued one.
        quitLine()
        // GAME_ID -1 means no new game is selected, so QUEUED_GAME_ID keeps its old value in that
        // case.
        if (HomeActivity.GAME_ID != -1) {
            HomeActivity.QUEUED_GAME_ID = HomeActivity.GAME_ID
        }
        MyLog.e("gameid GAME_ID", "gameid" + HomeActivity.GAME_ID)
        MyLog.e("gameid GAME_ID", "gameided" + HomeActivity.QUEUED_GAME_ID)
        // An open socket is closed and reopened to start a fresh session. If no socket is open,
        // none is started here, unlike overStart.
        if (MainApp.client.webSocket != null) {
            MainApp.client.onDestroy()
            startSocketConnection()
        }
        if (Account.token == null || Account.token.equals("")) {
            ConstantUtils.getAlertStatusToken(HomeActivity.activity!!)
            return
        }

        // Restarts the onSuccess chain for the new game and reloads its logo.
        SingleGameApiObserve.lastSave(this)
        setLogo()
    }

    /**
     * 稍后体验默认值
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun overStart() {
        // Unlike handOver, no quitqueue is sent first. It records the chosen game as queued, opens
        // a socket only if none exists, and shows the re-login sheet when the token is missing.
        if (HomeActivity.GAME_ID != -1) {
            HomeActivity.QUEUED_GAME_ID = HomeActivity.GAME_ID
        }
        MyLog.e("gameid GAME_ID", "gameid" + HomeActivity.GAME_ID!!)
        MyLog.e("gameid GAME_ID", "gameided" + HomeActivity.QUEUED_GAME_ID!!)
        if (MainApp.client.webSocket == null) {
            startSocketConnection()
        }
        //账号登陆是否过期处理
        if (Account.token == null || Account.token.equals("")) {

            alertView = AlertView(null,
                    "您的登录信息出现异常，请重新登录",
                    null,
                    arrayOf("确定"),
                    null,
                    this,
                    AlertView.Style.ActionSheet,
                    object : OnItemClickListener {
                        override fun onItemClick(o: Any?, position: Int) {
                            if (position == 0) {
                                //登录页
                                LoginActivity.loginActivity(HomeActivity.activity!!)
                                alertView?.dismiss()
                            }
                        }
                    }
            )
            alertView?.show()
            return
        }

        // Same restart as handOver: the last-save chain, then the logo for
        // HomeActivity.GAME_LOGIN_ICON.
        SingleGameApiObserve.lastSave(this)
        setLogo()

    }

    /**
     * 退出正在排队的游戏
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun quitLine() {
        MyLog.e("webSocket quitqueue", "" + HomeActivity.QUEUED_GAME_ID)
        // Nothing is sent while QUEUED_GAME_ID is -1. With no open socket, the ?. skips the send.
        if (HomeActivity.QUEUED_GAME_ID != -1) {
            // Ids are sent as strings; string conversion turns a null userId or deviceId into the
            // text "null".
            val messageModel = SocketResolveMessageModel()
            messageModel.type = "quitqueue"
            messageModel.user_id = Account.userId.toString()
            messageModel.device_id = "" + Account.deviceId
            messageModel.game_id = HomeActivity.QUEUED_GAME_ID.toString()
            MainApp.client.webSocket?.send(Gson().toJson(messageModel))
            MyLog.e("webSocket quitqueue", Gson().toJson(messageModel))
        }
    }

    /**
     * 启动socket
     */
    private fun startSocketConnection() {

        // Opens the socket at EnvConfig.socketUrl() with SocketMessageBase as the message target.
        // Null ids or token become "null" through toString.
        MainApp.client.connectWebSocket(EnvConfig.socketUrl(),
                SocketMessageBase,
                Account.deviceId.toString(),
                Account.userId.toString(),
                Account.token.toString()
        )
    }
    //*******************************************支付操作*********************************************************************************************************************

    private fun toAliPay(orderInfo: String) {
        // Parses the decoded order JSON, rebuilds the Alipay order string, and runs payV2 on a new
        // thread because it blocks until the user finishes. The result map is posted back to
        // mHandler as SDK_PAY_FLAG.
        val payObj: AliPayModel = Gson().fromJson<AliPayModel>(orderInfo, AliPayModel::class.java)
        val finalOrderInfo = genAliPayString(payObj)
        val payRunnable = Runnable {
            val alipay = PayTask(HomeActivity.activity )
            // The second argument asks the SDK to show its loading indicator during payment.
            val result = alipay.payV2(finalOrderInfo, true)
            MyLog.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandlerMesage?.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Maps the WeChat pay JSON onto a PayReq. The app is registered with the same appid before
     * sendReq, and the result is not handled in this method.
     */
    fun wxPay(wxPayInfo: String) {
        val payObj: WxPayModel = Gson().fromJson<WxPayModel>(wxPayInfo, WxPayModel::class.java)

        val api: IWXAPI = WXAPIFactory.createWXAPI(HomeActivity.activity , null)
        api.registerApp(payObj.appid)

        val request = PayReq()
        request.appId = payObj.appid
        request.partnerId = payObj.partnerid
        request.prepayId = payObj.prepayid
        request.packageValue = payObj.packageX
        request.nonceStr = payObj.noncestr
        request.timeStamp = payObj.timestamp
        request.sign = payObj.sign
        request.signType = "5"

        api.sendReq(request)
    }

    fun genAliPayString(payModel: AliPayModel): String {

        // Copies the ten order fields under their Alipay parameter names, and
        // Params.buildOrderParam turns the map into the order string.
        val params: HashMap<String, String> = HashMap()
        params.put("app_id", payModel.app_id)
        params.put("biz_content", payModel.biz_content)
        params.put("charset", payModel.charset)
        params.put("method", payModel.method)
        params.put("sign_type", payModel.sign_type)
        params.put("timestamp", payModel.timestamp)
        params.put("version", payModel.version)
        params.put("notify_url", payModel.notify_url)
        params.put("passback_params", payModel.passback_params)
        params.put("sign", payModel.sign)
        return Params.buildOrderParam(params)

    }

    /**
     * 通知服务端放弃进入游戏
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun stopEnterGame() {

        // startgame "0" declines entry, and enterGame sends the same message with "1". Both
        // are dropped if no socket is open.
        val messageModel = SocketResolveMessageModel()
        messageModel.type = "startgame"
        messageModel.user_id = Account.userId.toString()
        messageModel.device_id = Account.deviceId
        messageModel.startgame = "0"
        // Uses GAME_ID, not QUEUED_GAME_ID, and assigns device_id directly instead of building a
        // string.
        messageModel.game_id = HomeActivity.GAME_ID.toString()
        MainApp.client.webSocket?.send(Gson().toJson(messageModel))
        MyLog.e("webSocket startgame", Gson().toJson(messageModel))

    }

    /**
     * 通知服务端进入游戏并打开游戏页
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun enterGame() {
        // Sends startgame "1" before anything else, because stopSelf leads to onDestroy, whose
        // initOverride sets GAME_ID to -1.
        val messageModel = SocketResolveMessageModel()
        messageModel.type = "startgame"
        messageModel.user_id = Account.userId.toString()
        messageModel.device_id = Account.deviceId
        messageModel.startgame = "1"
        messageModel.game_id = HomeActivity.GAME_ID.toString()
        MainApp.client.webSocket?.send(Gson().toJson(messageModel))
        MyLog.e("webSocket startgame", Gson().toJson(messageModel))
        // Opens GameActivity from HomeActivity with request code 1001. If HomeActivity.activity is
        // null, the launch is skipped but the service still stops.
        HomeActivity.activity?.startActivityForResult(Intent(HomeActivity.activity, GameActivity::class.java), 1001)
        HomeActivity.activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        stopSelf()
    }

}
