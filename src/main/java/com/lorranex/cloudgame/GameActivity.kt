/*
 * Runs one cloud game session on screen. It asks a GSM server over HTTP for a game server and
 * starts the native client through external functions. It decodes encoded video frames with
 * MediaCodec onto a SurfaceView and plays PCM audio through an AudioTrack. Key, gamepad, touch,
 * hover and on-screen joystick input becomes XInput-style button masks and axis values sent
 * through onGamePadEvent, onKeyEvent and the mouse calls. Session state lives in the companion
 * object, shared process-wide. Startup runs onCreate, loadConfig, initClient, ConnectGSM's worker
 * thread, requestGS, ConnectGS, then surfaceChanged; exitGame tears down native, video and audio
 * on a background thread.
 */
package com.lorranex.cloudgame

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Message
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone

import com.bigkoo.alertview.AlertDialogView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.GameActivityApi
import com.lorranex.cloudgame.api.GameApiObserve
import com.lorranex.cloudgame.api.OkHttpClientUtils
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.entity.GamePadInfo
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.service.HeartBeatService
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.GameBallListioner
import com.lorranex.cloudgame.utils.GameBallUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.GloudDialog
import com.lorranex.cloudgame.utils.GloudLeftInDialog
import com.lorranex.cloudgame.utils.InputUtils
import com.lorranex.cloudgame.utils.ListDialogAdapter
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.StringUtils
import com.lorranex.cloudgame.utils.Utility
import com.lorranex.cloudgame.utils.download.Downloader
import com.lorranex.cloudgame.utils.download.DownloaderBecome
import com.lorranex.cloudgame.view.CloudGameButtonView
import com.lorranex.cloudgame.view.CustomJoystickPadView
import com.lorranex.cloudgame.view.DownloadApkDialogView
import com.lorranex.cloudgame.view.GamePadLeftInDialog
import com.lorranex.cloudgame.view.NavigationBarUtil
import com.lorranex.cloudgame.view.setOnClickListener2
import com.lorranex.cloudgame.view.game.GameSurfaceView

import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import pl.droidsonroids.gif.GifImageView

@Suppress("HardCodeStringLiteral")
class GameActivity : BaseActivity(), View.OnHoverListener,
    SurfaceHolder.Callback, GameBallListioner, BaseApiCallback {

    /**
     * Fetched in surfaceChanged; until then the volume-up path skips the system-volume step
     * because this is still null.
     */
    private var audiomanager: AudioManager? = null// 音量管理器
    /**
     * MediaCodec MIME type chosen once by initMimeType and reused when surfaceChanged creates the
     * decoder.
     */
    private var vmime: String? = null
    private var alertView: AlertView? = null

    private var systemGameReceiver: SystemAnnouncemtntGameReceiver? = null


    /**
     * Read from the launching intent; when non-empty, requestGS appends it as the host_uuid
     * parameter of every allocation URL.
     */
    private var host_uuid //房主id
            : String? = null


    /**
     * When true, dispatchKeyEvent swallows every key except BACK and the gamepad B button, and
     * both on-screen joystick callbacks return without sending anything.
     */
    var isMatch = false

    private var m_surfaceView: GameSurfaceView? = null
    /**
     * Captured from the shared mGameInfo when the activity is constructed, then written back into
     * mGameInfo.game_id by ConnectGSM and sent with the stop report.
     */
    private var m_GameId = mGameInfo.game_id  //当前gameID

    /**
     * Screen pixels per video pixel; both stay 1.0 until ConnectGSM computes them. Touch and hover
     * coordinates are divided by these so they land in video space.
     */
    private var m_TouchScaleX = 1.0f
    private var m_TouchScaleY = 1.0f

    private var vibrator: Vibrator? = null //震动器

    /**
     * Epoch seconds of the last input event, refreshed by the keyboard, pad-key and joystick
     * paths.
     */
    private var m_lastInputTime = 0

    internal var connectionState: TextView? = null
    private var mGameView: RelativeLayout? = null
    internal var trial_time: TextView? = null
    private var countDownTimer: CountDownTimer? = null
    private var countDownLoading: CountDownTimer? = null
    private var mDisplayModeText: String? = null
    /**
     * Epoch milliseconds of the last strong vibration; Vibration allows another 1000 ms pulse only
     * when more than 1100 ms have passed since this.
     */
    private var mHugeVibTime: Long = 0
    /**
     * Set once by startAutoScroll so a repeated temporary announcement does not start it again.
     */
    private var system_flag_game = false
    private val ballUtils = GameBallUtils()

    var isShowUpdateUserScrollText = false

    /**
     * Guards the maintenance dialog so it is shown at most once per activity instance.
     */
    private var isShowDaQu: Boolean = false
    var maintenanceDialog //维护公告
            : GloudDialog? = null

    /**
     * System STREAM_MUSIC levels captured in surfaceChanged; handleKey steps curVolume up only
     * while it stays within maxVolume.
     */
    private var curVolume = 0 //当前音量
    private var maxVolume = 0 //最大音量
    private var noWifiNetDialog: AlertDialogView? = null
    private var mListDialogAdapter: ListDialogAdapter? = null
    private var mLeftGloudDialog //左侧弹出设定菜单
            : GloudLeftInDialog? = null

    private var sharedPrefs: SharedPreferences? = null

    private var mDisplayArray // 分辨率数组
            : Array<String>? = null

    private var mSharedPreferences: SharedPreferences? = null

    /**
     * Index into mDisplayArray and videoBitrates; persisted under the VideoBitrate preference key.
     */
    private var mDiaplayPostion = 0

    /**
     * Builds the game screen and starts the session, and the order matters. The UIHandler and
     * GAMECODE exist before anything posts UI messages. loadConfig runs before initClient so the
     * client type and decoder flags are ready. If initClient returns anything other than 0 or -1,
     * the method shows a dialog and returns before the surface, GSM connection and timers are set
     * up. It ends by starting the half-second polling timer and two 30-second countdowns that
     * drive the loading bar and its timeout.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        ImmersionBar.with(this).apply {
            init()
            hideBar(BarHide.FLAG_HIDE_BAR)
            ImmersionBar.hideStatusBar(this@GameActivity.window)
            init()
        }
        gameActivity = this
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //保持屏幕常亮状态
        m_UIHandler = UIHandler(this)
        // A fresh random id per created activity; onResume replaces it again each time the
        // activity returns to the foreground.
        GAMECODE = UUID.randomUUID().toString()

        ballUtils.setBallListioner(this)

        setContentView(R.layout.activity_game)

        window.setFormat(PixelFormat.TRANSLUCENT)

        connectionState = findViewById<TextView>(R.id.connection_state)

        mGameView = findViewById<RelativeLayout>(R.id.game_view)


        // The game view size is stored in preferences for setFullScreenLayout. If layout has
        // already happened it is read now; otherwise a one-shot listener removes itself on the
        // first layout change, so the size is saved exactly once.
        if (mGameView != null) {
            if (ViewCompat.isLaidOut(mGameView!!) && !mGameView!!.isLayoutRequested)
            //当shown的时候
            {
                PrefAppStore.setGameHeight(this@GameActivity, mGameView!!.height)
                PrefAppStore.setGameWidth(this@GameActivity, mGameView!!.width)
                MyLog.e("------>width", "" + mGameView!!.width)
            } else {
                mGameView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        PrefAppStore.setGameHeight(this@GameActivity, mGameView!!.height)
                        PrefAppStore.setGameWidth(this@GameActivity, mGameView!!.width)
                        MyLog.e("------>width", "" + mGameView!!.width)
                    }
                })
            }
        }


        isShowButton = findViewById<Button>(R.id.isShowButton)
        // Seeds the idle clock with the current epoch second before any input has arrived.
        m_lastInputTime = (System.currentTimeMillis() / 1000).toInt()

        mContext = this
        initMimeType()
        initReceiver()
        InputUtils.Instance().RegisterReceiver(this)
        initDisplayStr()


        loadConfig(mContext)


        cloudGameJoystickView = findViewById<CloudGameButtonView>(R.id.gameJoystick)
        cloudGameJoystickView!!.setListener(this, mContext)
        // Preference value "1" turns on the on-screen controller; any other value hides it. The
        // same flag makes onTouchEvent consume touches without sending them and shows the rebind
        // entry in the settings dialog.
        if (PrefAppStore.getGameController(mContext) != "1") {
            cloudGameJoystickView!!.visibility = View.GONE
        } else {
            cloudGameJoystickView!!.visibility = View.VISIBLE
        }

        mButtonSetting = findViewById<Button>(R.id.setting)
        mButtonSetting?.setOnClickListener2 {
            showConfig()
        }
        //添加触摸事件
        mButtonSetting?.setOnTouchListener { _, event ->
            cloudGameJoystickView?.onTouch(cloudGameJoystickView!!.btn_START, event)
            // Returning false leaves the touch unconsumed, so after the touch is forwarded to the
            // joystick view as START, the click listener on the same button still opens the
            // settings dialog.
            false
        }

        val client_type: String = mGameInfo.client_type

        MyLog.w("", "is_phone:" + if (client_type.contains("phone")) 1 else 0)
        MyLog.e(
            "----->>",
            "" + mGameInfo.client_type + "     " + (if (mGameInfo.use_mediacodec) 1 else 0) + "   " + if (mGameInfo.use_ffmpeg) 1 else 0
        )

        // Falls back to an empty string when no client type is set; the two decoder booleans reach
        // native code as 1 or 0.
        val clientType: String = mGameInfo.client_type ?: ""
        val ret = initClient(
            clientType,
             if (mGameInfo.use_mediacodec) 1 else 0, if (mGameInfo.use_ffmpeg) 1 else 0
        )
        // Both 0 and -1 let startup continue; any other initClient result ends the activity once
        // the user confirms the dialog.
        if (ret != 0 && ret != -1) {

            val loadLibFailDialog =
                GloudDialog(this@GameActivity, 1)
            loadLibFailDialog.BulidOneBtnView(
                mContext.getString(R.string.load_location_lib_fail),
                View.OnClickListener {
                    loadLibFailDialog.dismiss()
                    finish()
                },
                mContext.getString(R.string.makesure)
            )
            loadLibFailDialog.show()
            return
        }


        m_surfaceView = findViewById<GameSurfaceView>(R.id.surface)
        m_surfaceView!!.holder.addCallback(this)
        m_surfaceView!!.setOnHoverListener(this)
        // Keeps the video surface drawn above the window and above other media surfaces.
        m_surfaceView!!.setZOrderOnTop(true)
        m_surfaceView!!.setZOrderMediaOverlay(true)

        // Both extras come from the Intent that launched this activity; isMatch defaults to false
        // when absent.
        host_uuid = intent.getStringExtra("host_uuid")
        isMatch = intent.getBooleanExtra("isMatch", false)
        logoImage = findViewById<ImageView>(R.id.logoImage)
        trial_time = findViewById<TextView>(R.id.game_trial_time)
            trial_time!!.visibility = View.GONE


        /**glide 加载ICON*/

        Glide.with(this).load("").dontAnimate()
            .into(logoImage!!)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // Attaches the lazily built loading overlay; later progress, title and hide calls all act
        // on this same view instance.
        mGameView?.addView(loadingView)

        // The value 1 is forwarded unchanged as force_new_gs in the alloc_gs request.
        ConnectGSM(1)
        isShowButton!!.setOnClickListener { showConfig() }
        downloaderDialogView = DownloadApkDialogView(mContext)
        // First run after 1 s, then every 500 ms; timerTask posts only while mIsStarted is true.
        timer.schedule(timerTask, 1000, 500)

        // Ticks every 300 ms for 30 s; CountDownStartGame turns the remaining time into a progress
        // value capped by loadingStage.
        countDownTimer = CountDownStartGame(30 * 1000L, 300)
        countDownTimer?.start()

        // Unless this 30-second countdown is cancelled or restarted before it ends,
        // CountDownLoading reports a loading timeout with the current stage.
        countDownLoading = CountDownLoading(30 * 1000L, 1000)
        countDownLoading?.start()
    }


    /**
     * 下载弹框
     */
    var downloaderDialogView: DownloadApkDialogView? = null

    /**
     * 下载更新包路径
     *
     * @param urlPath
     */
    private fun downloadApkUrlPath(context: Context, urlPath: String): Downloader {
        //获取下载的APK名称
        val lastIndex = urlPath.lastIndexOf("/")
        // Keeps the last path segment with its leading slash and appends it to the external
        // storage root, so a URL ending in /app.apk is saved as <storage>/app.apk. A URL with no
        // slash gives lastIndex -1 and substring throws.
        val downLoadFileName = urlPath.substring(lastIndex)
        val sdcardFloder = Environment.getExternalStorageDirectory().toString()
        val downloadAbsolutePathFile =
            sdcardFloder + downLoadFileName
        return Downloader(context, urlPath, downloadAbsolutePathFile, 1)
    }

    /**
     * 检查更新
     */
    internal fun requestUpdate(downPath: String) {
        // Creates a Downloader for the URL, registers the lazily created listener on it, then
        // starts the download.
        val downloader = downloadApkUrlPath(this, downPath)
        downloader.register(downloadListener)
        downloader.download()

    }

    //下载
    private val downloadListener: GameActivityDownloadListener by lazy { DownloadListenerProvider(this).invoke() }
    /**
     * 加载loading
     */
    val loadingView: View by lazy { LoadingViewProvider(this).invoke() }

    /**
     * 停止倒计时loading
     */
    fun stopLost() {
        // Cancels both loading countdowns so neither further progress ticks nor the timeout
        // message are posted.
        if (null != countDownLoading) {
            countDownLoading!!.cancel()
        }
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }
    }

    fun setVideoRatioLayout(m_surfaceview: GameSurfaceView) {
        // Fits the video to the surface height while keeping its aspect ratio: a 1080-pixel-high
        // surface with 1280x720 video gives width 1080 / 720 * 1280 = 1920. Both the buffer size
        // and the view's measured size are set before a new layout pass is requested.
        val width = m_surfaceview.height.toFloat() / mGameInfo.video_height * mGameInfo.video_width
        MyLog.e("m_surfaceview---2", "mVideoWidth=$width,view!!.height=${m_surfaceview.height}")
        m_surfaceview.holder.setFixedSize(width.toInt(), m_surfaceview.height)
        m_surfaceview.setMeasure(width, m_surfaceview.height.toFloat())
        m_surfaceview.requestLayout()
    }

    fun setFullScreenLayout(m_surfaceview: GameSurfaceView) {
        // Stretches the surface to the game view size recorded in onCreate, ignoring the video
        // aspect ratio.
        val widths =
            PrefAppStore.getGameWidth(this@GameActivity)
        val heights =
            PrefAppStore.getGameHeight(this@GameActivity)
        m_surfaceview.holder.setFixedSize(widths, heights)
        m_surfaceview.setMeasure(widths, heights)
        m_surfaceview.requestLayout()
    }

    /**
     * HEVC is chosen when the decoder check passes, AVC otherwise. The numeric code goes into
     * mGameInfo and is passed to startGame with the rest of it. switchVideoCodec recognises the
     * AVC value 18, which is 0x12, but not 149.
     */
    private fun initMimeType() {
        // 支持H265时使用hevc解码，否则使用avc
        if (GameActivityApi.isH265DecoderSupport()) {
            vmime = "video/hevc"
            mGameInfo.video_codec = 149
            MyLog.d("MimeType", vmime)
        } else {
            vmime = "video/avc"
            mGameInfo.video_codec = 18
            MyLog.d("MimeType", vmime)
        }
    }


    /**
     * Reloads configuration on the caller's thread, then does all network work on a new thread.
     * That thread updates the loading title on the UI thread, computes touch scaling and applies
     * any stored GSM address override. It then asks requestGS for a game server and calls
     * ConnectGS from the same worker thread only when the result is 0. Any exception from
     * requestGS shows the exit dialog.
     */
    fun ConnectGSM(force_new_gs: Int) {

        loadConfig(this)

        Thread(Runnable {

            runOnUiThread {
                val view = loadingView.findViewById<TextView>(R.id.contentTitle)
                view?.text = "云端启动游戏"
            }
            MyLog.e("CU_Andorid", "Connect: " + mGameInfo.gsm_ip + "|" + mGameInfo.gsm_port)
            // The op token is cleared and the game id reset from m_GameId before every allocation
            // request.
            mGameInfo.op_token = ""
            mGameInfo.game_id = m_GameId

            MyLog.i("CU_Andorid", "video bitrate: " + mGameInfo.video_bitrate)

            //得到当前屏幕的尺寸
            val wm = applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val point = Point()
            // Uses the real display size, including system bar areas. Example: a 2340x1080 display
            // with 1280x720 video gives scales of about 1.828 and 1.5, so a touch at screen x 1170
            // maps to video x 640.
            display.getRealSize(point)
            m_TouchScaleX = point.x.toFloat() / mGameInfo.video_width
            m_TouchScaleY = point.y.toFloat() / mGameInfo.video_height
            MyLog.d("屏幕尺寸：：", "宽：" + point.x + "  高：" + point.y)

            //设置gsm服务器地址
            var gsmip = PrefAppStore.getGsmIp(this)

            // A non-empty stored GSM address replaces the one loadConfig took from the account.
            if (gsmip.length > 0) {
                val newip = PrefAppStore.getGsmIp(this)
                mGameInfo.gsm_ip = newip
            }
            MyLog.e("---->>", " serial_id ${mGameInfo.serial_id}   save_id${mGameInfo.save_id}" +
                    "    gsm_ip = ${mGameInfo.gsm_ip}" +
                    "    gsm_port = ${mGameInfo.gsm_port}" +
                    "    game_id = ${mGameInfo.game_id}" +
                    "  region_id" + region_id)

            if (mGameInfo.gsm_ip != null && mGameInfo.gsm_port != null && region_id != null) {
                try {
                    val ret = requestGS(mGameInfo, mGameInfo.gsm_ip, mGameInfo.gsm_port, region_id, force_new_gs)
                    MyLog.i("---1", "starting game. connecting to ...  码率" + mGameInfo.video_bitrate)
                    // Non-zero results, including 1 for a null HTTP response, end the thread
                    // without calling ConnectGS; only the -1 paths inside requestGS show a dialog
                    // themselves.
                    if (ret == 0) ConnectGS()

                } catch (e: Exception) {
                    handleUIRequest(mContext.getString(R.string.connect_gsm_error), UIHandler.DISPLAY_UI_DIALOG_EXIT)
                }
            }

        }
        ).start()


    }

    /**
     * 连接GSM，分配GS
     *
     * @param info
     * @param gsm_host
     * @param gsm_port
     * @return
     */
    fun requestGS(
        info: GlobalInfo,
        gsm_host: String,
        gsm_port: Int,
        region_id: Int,
        force_new_gs: Int
    ): Int {
        // Sends a GET to the GSM's alloc_gs endpoint and, on success, fills the game-server fields
        // of info. The call is synchronous (getSync), so this runs on ConnectGSM's worker thread.
        // The two URL forms differ only by the trailing host_uuid parameter, added when host_uuid
        // is non-empty. A null body returns 1. An empty body is retried once against gsm_bak with
        // the same port and query; if that is empty too, the exit dialog is shown and -1 returned.
        MyLog.i("CU_Android", "connect to GSM to request a GS. ")

        var response: String? = null
        var res_sts: Array<String> = emptyArray()
        // 如果有房主信息

        if (StringUtils.isEmpty(host_uuid)) {

            val requesturl = "http://" + gsm_host + ":" + Integer.toString(gsm_port) + "/alloc_gs?uuid=" + info.uuid + "&game_id=" +
                    info.game_id + "&token=" +
                    "" + "&gamepack_id=" + info.gamepack_id +"&game_mode="+info.game_mode+ "&region_id=" + region_id +
                    "&force_new_gs=" + force_new_gs.toString()
            // 第一次获取分配新GS

            response = OkHttpClientUtils.getInstance().getSync(requesturl)
            if (response == null) {
                return 1
            }
            MyLog.e("request url -->", requesturl)
        } else {
            val requesturl = "http://" + gsm_host + ":" + Integer.toString(gsm_port) + "/alloc_gs?uuid=" + info.uuid + "&game_id=" +
                    info.game_id + "&token=" +
                    "" + "&gamepack_id=" + info.gamepack_id + "&game_mode="+info.game_mode+"&region_id=" + region_id +
                    "&force_new_gs=" + force_new_gs.toString() + "&host_uuid=" + host_uuid
            // 第一次获取分配新GS

            response = OkHttpClientUtils.getInstance().getSync(requesturl)
            if (response == null) {
                return 1
            }
            MyLog.e("request url -->", requesturl)

        }

        // Only an empty body, not a null one, leads to the backup address.
        if (response.isNotEmpty()) {

        } else {

            // 分配失败时，改用备份GSM地址
            if (gsm_bak != null && "" != gsm_bak) {

                if (StringUtils.isEmpty(host_uuid)) {
                    response =
                        OkHttpClientUtils.getInstance().getSync(
                            "http://" + gsm_bak + ":" + Integer.toString(gsm_port) + "/alloc_gs?uuid=" + info.uuid + "&game_id=" + info.game_id + "&token=" + "" + "&gamepack_id=" + info.gamepack_id + "&game_mode="+info.game_mode+"&region_id=" + region_id + "&force_new_gs=" + force_new_gs.toString()
                        )

                } else {

                    response =
                        OkHttpClientUtils.getInstance().getSync(
                            "http://" + gsm_bak + ":" + Integer.toString(gsm_port) + "/alloc_gs?uuid=" + info.uuid + "&game_id=" + info.game_id + "&token=" + "" + "&gamepack_id=" + info.gamepack_id + "&game_mode="+info.game_mode+"&region_id=" + region_id + "&force_new_gs=" + force_new_gs.toString() + "&host_uuid=" + host_uuid
                        )


                }

                MyLog.i("CU_Andorid", "Connect: " + gsm_bak + "|" + mGameInfo.gsm_port)


            }
            // Checks the primary's empty body when gsm_bak is unset, or the backup's body
            // otherwise.
            if (response.isEmpty()) {
                // 备份地址分配也失败，则返回连接游戏失败
                MyLog.e("CU_Android", "fail to connect GSM.")
                val reason = mContext.getString(R.string.connect_gsm_error)
                handleUIRequest(reason, UIHandler.DISPLAY_UI_DIALOG_EXIT)
                return -1
            }
        }

        MyLog.i("CU_Android", "parsing GSM response:" + response)
        var reason: String = ""

        // errcode#gsm_id#gs_id#gs_ip#gs_tcp_port#gs_udp_port#gsm_token#is_leftover
        res_sts = response.split(Regex("#"), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The body is split on '#' with trailing empty fields dropped, so a trailing separator
        // adds no element. A non-numeric first field throws out of requestGS, and ConnectGSM shows
        // that as a GSM connection error. On code 0, fields 1 to 7 are parsed in order, and a
        // missing or non-numeric field becomes an update-required reason. Negative codes map to
        // specific messages and unlisted codes to a generic one.
        when (res_sts[0].toInt()) {
            0 -> try {
                info.gsm_id = Integer.parseInt(res_sts[1])
                info.gs_id = Integer.parseInt(res_sts[2])
                info.gs_ip = res_sts[3]
                info.gs_tcp_port = Integer.parseInt(res_sts[4])
                info.gs_udp_port = Integer.parseInt(res_sts[5])
                info.gsm_token = res_sts[6]
                info.is_leftover = Integer.parseInt(res_sts[7])
            } catch (e: Exception) {
                MyLog.e("CU_Android", "parsing GSM response failed. msg:" + e)
                reason = mContext.getString(R.string.not_qesr_please_update)
            }

            -1 -> reason = mContext.getString(R.string.allot_host_error)
            -2 -> reason = mContext.getString(R.string.allot_host_error_because) + "<" + mGameInfo.game_id + ">" + mContext.getString(
                R.string.notexist
            )
            -3 -> reason = mContext.getString(R.string.allot_host_error_because) + "<" + mGameInfo.game_id + ">" + mContext.getString(
                R.string.forbidden
            )
            -4 -> reason = mContext.getString(R.string.allot_host_error1)
            -5 -> reason = mContext.getString(R.string.allot_host_error2)
            -6 -> reason = mContext.getString(R.string.allot_host_error3)
            -7 -> reason = mContext.getString(R.string.allot_host_error4)
            -8 -> reason = mContext.getString(R.string.allot_host_error5)
            -9 -> reason = mContext.getString(R.string.allot_host_error6)
            -10 -> {
            }
            -11 -> reason = mContext.getString(R.string.allot_host_error9)
            -12 -> reason = mContext.getString(R.string.allot_host_error10)
            else -> reason = mContext.getString(R.string.allot_host_error11)
        }

        // Any non-empty reason, including a parse failure on code 0, shows a non-cancelable dialog
        // on the UI thread that finishes the activity. Code -10 sets no reason, so it returns 0
        // like a success.
        if (reason.isNotEmpty() && reason.length > 0) {
            MyLog.e("CU_Android", "request gs failed. reason:" + reason)
            runOnUiThread(RequestGsFailedRunnable(this, reason))
            return -1
        }
        return 0
    }

    /**
     * Starts the native session with the server now in mGameInfo. On a non-zero result it turns
     * off audio and video, stops the native game and marks it stopped, so later exitGame calls
     * return at once, then shows the server-failure dialog.
     */
    fun ConnectGS() {
        // Stage 1 makes CountDownStartGame cap the loading bar at 30.
        loadingStage = 1
        handleUIRequest("云端启动游戏", UIHandler.DISPLAY_UI_GAME_LOADING_TITLE, 1)
        MyLog.i(
            AppName,
            "starting game. connecting to " + mGameInfo.gs_ip + ":" + mGameInfo.gs_tcp_port + "...  码率" + mGameInfo.video_bitrate
        )
        MyLog.d("游戏详情：：-->>", mGameInfo.toString())
        val ret = startGame(mGameInfo)
        MyLog.e("gameactivity-->", "ret=" + ret)
        // Cleared before the result check, so a failed start is the only path here that sets it
        // back to true.
        game_stoped = false
        if (ret != 0) {
            MyLog.e(AppName, "start game failed. code:" + Integer.toString(ret))
            switchAVC(false, false, false)
            stopGame()
            game_stoped = true
            handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_GS_FAIL)
            return
        } else {
            MyLog.i(AppName, "start game succeeded. ")
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(23)
    @RequiresApi(23)
    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Unregisters both receivers added in initReceiver, starts the asynchronous exitGame and
     * cancels the polling timer. The static references are cleared only if they still point to
     * this instance, so a newer GameActivity that already replaced them keeps them. Pending
     * UIHandler messages are removed last so none run against the destroyed activity.
     */
    override fun onDestroy() {
        MyLog.i(AppName, "stopping game... ")
        unregisterReceiver(systemGameReceiver)
        unregisterReceiver(mReceiver)
        InputUtils.Instance().unRegisterReceiver(this)
        exitGame()
        timer.cancel()
        if (gameActivity === this) gameActivity = null
        // mContext is lateinit and shared, so it is pointed at the application context instead of
        // staying on a destroyed activity.
        if (mContext === this) mContext = applicationContext
        try {
            if (mLeftGloudDialog != null) {
                if (mLeftGloudDialog!!.isShowing) {
                    mLeftGloudDialog!!.dismiss()
                }
            }
            if (noWifiNetDialog != null) {
                if (noWifiNetDialog!!.isShowing) {
                    noWifiNetDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            MyLog.e("mLeftGloudDialog  exception", e.message)
        }

        m_UIHandler!!.removeMessages(UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME_PLAYDEMO)

        m_UIHandler!!.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Stops the session once: it returns at once while a stop is in progress or after the game has
     * stopped. The work runs on a new thread: record the end time, cancel the countdowns, call
     * native stopGame, post message 51 with arg1 17 to mHandler, release the video decoder and
     * audio player, then mark the game stopped. If stopGame fails, stopping_game is reset and
     * nothing is released, so a later call can try again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun exitGame() {
        if (stopping_game || game_stoped) {
            return
        }
        stopping_game = true
        Thread {

            Account.endGameTime = Date().time

            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (countDownLoading != null) {
                countDownLoading!!.cancel()
            }

            // 终止游戏
            val ret = stopGame()
            if (ret != 0) {
                MyLog.e(AppName, "stop game failed. code:" + Integer.toString(ret))
                stopping_game = false
                return@Thread
            } else {
                MyLog.i(AppName, "stop game succeeded. ")
            }

            // Clearing mIsStarted also ends the CodecThread loop and stops timerTask from posting.
            mIsStarted = false
            //刷新
            val msg = Message()
            msg.what = 51
            msg.arg1 = 17
            mHandler.sendMessage(msg)


            // 终止视频
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mGameInfo.use_mediacodec) {
                if (m_VDecoder != null) {
                    m_VDecoder!!.release()
                    m_VDecoder = null
                }
            }
            MyLog.i(AppName, "video decoder stopped. ")

            // 终止音频
            if (m_AudioPlayer != null) {
                m_AudioPlayer!!.stop()
                m_AudioPlayer!!.release()
                m_AudioPlayer = null
            }

            MyLog.i(AppName, "audio player stopped. ")
            stopping_game = false

            game_stoped = true
        }.start()

    }

    private var backgroundRunTimer: Timer? = null

    /**
     * While a session runs, leaving the foreground cancels both loading countdowns and arms a
     * one-shot 180000 ms (3 minute) timer that posts message 20631 to mHandler; onResume cancels
     * it if the user returns in time.
     */
    override fun onPause() {
        super.onPause()
        if (mIsStarted) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (countDownLoading != null) {
                countDownLoading!!.cancel()
            }
            backgroundRunTimer = Timer()
            backgroundRunTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    val message = mHandler.obtainMessage()
                    message.what = 20631
                    mHandler.sendMessage(message)
                }
            }, 180000L)

        }
    }

    /**
     * GAMECODE is regenerated on every resume. If a session is running, native audio and video are
     * switched back on with the cursor flag off.
     */
    override fun onResume() {
        super.onResume()
        GAMECODE = UUID.randomUUID().toString()
        if (backgroundRunTimer != null) {
            backgroundRunTimer!!.cancel()
        }
        if (mIsStarted) {
            MyLog.i("CU_Android", "onResume")
            switchAVC(true, true, false)
        }
    }

    /**
     * Counts frames queued to the video decoder minus frames released from it, and returns the
     * count from before the change. onVideoDecode increments after queuing and CodecThread
     * decrements after each output buffer. Example: with 3 in flight, FrameCache(true) returns 3
     * and leaves 4.
     */
    fun FrameCache(Add: Boolean): Int {
        val ret = mVideoFrameCache
        if (Add) {
            mVideoFrameCache++
        } else {
            mVideoFrameCache--
        }
        return ret
    }


    /**
     * Each message is handled by its own MsgFromCRunnable on a new thread, so the caller is not
     * blocked and messages may be handled out of order.
     */
    fun MsgFromC(majType: Int, minType: Int, msg: String) {
        MyLog.i(AppName, "majprtype === $majType  minortype=== $minType  msgfromC=== $msg")
        Thread(MsgFromCRunnable(this, msg, majType, minType)).start()
    }

    internal fun startService() {
        GameApiObserve.sendServerMessage(this)
        startService(Intent(this, HeartBeatService::class.java))
    }

    /**
     * Restarts the 30-second loading timeout from zero, cancelling any running one first.
     */
    fun startApi() {
        if (countDownLoading != null) {
            countDownLoading!!.cancel()
        }
        countDownLoading = CountDownLoading(30 * 1000L, 1000)
        countDownLoading!!.start()

    }

    /**
     * Drops every pending UIHandler message before reporting the stop, so messages queued earlier
     * do not run afterwards.
     */
    internal fun stopGameStatusToServer(flag: Int) {
        m_UIHandler!!.removeMessages(UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME_PLAYDEMO)
        m_UIHandler!!.removeCallbacksAndMessages(null)
        GameApiObserve.stopGameStatusToServer(flag, m_GameId.toString(), this)
    }

    //接收回调信息
    override fun onSuccess(methodName: String, result: String) {
        // Handles API callbacks by method name. After gamestart succeeds, a one-shot Timer posts
        // message 26450 to mHandler 60 s later; gametrack results are only logged, and other names
        // are ignored.
        when (methodName) {
            "gamestart" -> {
                MyLog.e(AppName, Gson().toJson(result))
                val timerTasks = Timer()
                timerTasks.schedule(object : TimerTask() {
                    override fun run() {
                        val msg = mHandler.obtainMessage()
                        msg.what = 26450
                        mHandler.sendMessage(msg)
                    }
                }, 1 * 60 * 1000L)
            }
            "gametrack" -> {
                MyLog.e("游戏停止退出 返回 DES-->", Gson().toJson(result))
            }
        }
    }


    /**
     * After the base handling, shows the error text as a short toast.
     */
    override fun onFail(methodName: String, err: String) {
        super.onFail(methodName, err)
        Toast.makeText(this@GameActivity, err, Toast.LENGTH_SHORT).show()
    }

    override fun onError(methodName: String, err: String) {
        ConstantUtils.getErrorAlertView(this)
    }


    /**
     * Turns XInput-style motor speeds (0 to 65535) into a vibration length. The faster motor sets
     * it at up to 100 ms: left 32768 and right 0 give 0.5 * 100 = 50 ms. Either motor above 35000
     * gives 1000 ms instead, but only if more than 1100 ms have passed since the last such pulse;
     * within that window the normal length is used. Both at 0 give 0. The result goes to the
     * four-argument overload.
     */
    fun Vibration(user_index: Int, leftMotorSpeed: Int, rightMotorSpeed: Int) {
        MyLog.w("TAG", "Vibration: user1:$user_index left:$leftMotorSpeed right:$rightMotorSpeed")
        val vibMilliSeconds: Int = if ((leftMotorSpeed > 0) || (rightMotorSpeed > 0)) {
            val maxSpeed = Math.max(
                leftMotorSpeed / 65535.0f,
                rightMotorSpeed / 65535.0f
            )
            var milliSeconds = (maxSpeed * 100).toInt()
            // 强震动，间隔超过1100ms才触发
            if ((leftMotorSpeed > 35000 || rightMotorSpeed > 35000) && System.currentTimeMillis() - mHugeVibTime > 1100) {
                milliSeconds = 1000
                mHugeVibTime = System.currentTimeMillis()
            }
            milliSeconds
        } else 0
        Vibration(user_index, vibMilliSeconds, leftMotorSpeed, rightMotorSpeed)
    }

    //震动器
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun VibrationOne(user_index: Int, vibMilliSeconds: Int) {
        // Only pad slots 0 to 3 are looked up in Utility.m_GamePads.
        if (user_index >= 0 && user_index <= 3) {
            if (Utility.m_GamePads[user_index].m_Device != null) {
                if (vibMilliSeconds > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vibrator =
                            Utility.m_GamePads[user_index].m_Device.vibrator
                    }
                }
            }
        }
    }

    fun Vibration(user_index: Int, vibMilliSeconds: Int, leftMotorSpeed: Int, rightMotorSpeed: Int) {
        MyLog.w("TAG", "Vibration: user2:$user_index vibMilliSeconds:$vibMilliSeconds")
    }

    /**
     * For pad slots 0 to 3 with a device, reads that device's vibrator into the vibrator field and
     * logs the request; the lookup happens both for a positive length and for zero.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun VibrationOne(user_index: Int, vibMilliSeconds: Int, leftMotorSpeed: Int, rightMotorSpeed: Int) {
        MyLog.w("TAG", "Vibration: user3:$user_index vibMilliSeconds:$vibMilliSeconds")
        if (user_index >= 0 && user_index <= 3) {
            if (Utility.m_GamePads[user_index].m_Device != null) {
                if (vibMilliSeconds > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        MyLog.w(
                            "TAG",
                            "Vibration: user5   " + "betop:" + user_index + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotorSpeed + "  rightMotorSpeed" + rightMotorSpeed
                        )
                        vibrator = Utility.m_GamePads[user_index].m_Device.vibrator
                        if (vibrator != null) {
                            MyLog.w(
                                "TAG",
                                "Vibration: user7   " + "betop:" + user_index + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotorSpeed + "  rightMotorSpeed" + rightMotorSpeed
                            )
                        }
                    }
                } else {
                    vibrator = Utility.m_GamePads[user_index].m_Device.vibrator
                    if (vibrator != null) {

                        MyLog.w(
                            "TAG",
                            "Vibration: user6   " + "betop:" + user_index + " vibMilliSeconds:" + vibMilliSeconds + " leftMotorSpeed" + leftMotorSpeed + "  rightMotorSpeed" + rightMotorSpeed
                        )
                    }
                }
            }
        }
    }

    /**
     * Posts a message of the given type to m_UIHandler at once, with the text in obj and duration
     * in arg1; does nothing while m_UIHandler is null. Worker threads such as ConnectGSM's use it
     * to reach the UI, since it only enqueues a message.
     */
    @JvmOverloads
    internal fun handleUIRequest(message: String, type: Int, duration: Int = 1) {
        if (m_UIHandler != null) {
            val msg2Main = m_UIHandler!!.obtainMessage(type)
            msg2Main.obj = message
            msg2Main.arg1 = duration
            m_UIHandler!!.sendMessage(msg2Main)
        }

    }

    /**
     * Delayed form with empty text; note the argument order differs from the four-argument
     * overload, which takes time before type.
     */
    internal fun handleUIRequest(type: Int, time: Long, flag: Int) {
        handleUIRequest("", time, type, flag)
    }

    /**
     * Like the first overload but delivered after time milliseconds, with flag in arg1 instead of
     * a duration.
     */
    internal fun handleUIRequest(message: String, time: Long, type: Int, flag: Int) {

        if (m_UIHandler != null) {
            val msg2Main = m_UIHandler!!.obtainMessage(type)
            msg2Main.obj = message
            msg2Main.arg1 = flag
            m_UIHandler!!.sendMessageDelayed(msg2Main, time)
        }
    }

    /**
     * MENU and F12 always open the settings dialog. While a session runs every key is consumed.
     * BACK on a client type without "phone" goes to the game like any key; on phones BACK also
     * asks for exit confirmation and is then passed to super. Before the session starts, keys go
     * to handleKey and fall back to super when it declines.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        MyLog.w(
            "CU_Andorid",
            "onKeyUp. keycode: " + event.keyCode + " scancode: " + event.scanCode
                    + " source: " + event.source + " deviceId: " + event.deviceId + " device: "
                    + (event.device == null)
        )
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_F12) {
            showConfig()
            return true
        }

        if (mIsStarted) {

            if (keyCode == KeyEvent.KEYCODE_BACK && !mGameInfo.client_type.contains("phone")) {
                handleKey(event)
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) { // 安卓手机物理按键返回按钮拦截
                var name = ""
                try {
                    val device = event.device
                    // The device name is read inside a StackOverflowError catch; a missing device
                    // or name yields an empty string.
                    name = if (device != null && device.name != null) {
                        event.device.name.toLowerCase()
                    } else {
                        ""
                    }
                } catch (e: StackOverflowError) {
                    name = ""
                }
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME)
                    handleKey(event)
                    return super.onKeyUp(keyCode, event)
                }
                if (event.scanCode == 158 && name.contains("gpio-keys")) {
                    handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME)
                    handleKey(event)
                    return true
                }
                handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME)
                handleKey(event)
                return true
            }


            handleKey(event)
            return true
        }
        return if (handleKey(event)) {
            true
        } else super.onKeyUp(keyCode, event)

    }


    /**
     * While a session runs every key-down goes to handleKey and is consumed, including volume
     * keys, so the system does not act on them itself.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        MyLog.w(
            "CU_Andorid",
            "onKeyDown. keycode: " + event.keyCode + " scancode: " + event.scanCode
                    + " repeat: " + event.repeatCount + " source: " + event.source
                    + " deviceId: " + event.deviceId
        )
        if (mIsStarted) {
            handleKey(event)
            return true
        }
        return if (handleKey(event)) {
            true
        } else super.onKeyDown(keyCode, event)

    }

    /**
     * FLAG_SHOW_UI shows the system volume panel with the new level.
     */
    private fun adjustVolume(curVolume: Int) {

        audiomanager!!.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            curVolume, AudioManager.FLAG_SHOW_UI
        )
    }

    /**
     * Routes one key event. Volume keys change the in-game volume in steps of VOLUME_GRAIN,
     * clamped to 0..100, persist it and show a toast. D-pad and gamepad button codes go to
     * handleGamePad for the slot of the sending device. Other keyboard-source keys are sent raw to
     * native code once the session runs. Returns false for anything it does not take.
     */
    private fun handleKey(event: KeyEvent): Boolean {
        val keycode = Utility.getCorrectKeyCode(event)
        val action = event.action
        if (keycode == KeyEvent.KEYCODE_VOLUME_UP) { // 声音+
            // Example: 97 + 5 is capped at 100, and since the game volume is then 100 the same
            // press also raises the system music volume one step, as long as that stays within
            // maxVolume.
            mGameInfo.sound_volume = Math.min(mGameInfo.sound_volume + VOLUME_GRAIN, 100)
            updateVolumeAndUI()
            if (null != m_AudioPlayer) {
                val vol = mGameInfo.sound_volume.toFloat() / 100
                m_AudioPlayer!!.setStereoVolume(vol, vol)
            }
            if (audiomanager != null) { //获取手机最大音量
                if (mGameInfo.sound_volume == 100) {
                    curVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                    curVolume++
                    MyLog.d("当前音量：：++++", "$curVolume  最大音量$maxVolume")
                    if (curVolume < maxVolume + 1) {
                        adjustVolume(curVolume)
                    }
                }
            }
            handleUIRequest(getString(R.string.volume) + mGameInfo.sound_volume + "%", UIHandler.DISPLAY_UI_TOAST, 0)
            return true
        } else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) { // 声音-
            // Volume down changes only the in-game level; the system volume is left as it is.
            mGameInfo.sound_volume = Math.max(mGameInfo.sound_volume - VOLUME_GRAIN, 0)
            updateVolumeAndUI()
            if (null != m_AudioPlayer) {
                val vol = mGameInfo.sound_volume.toFloat() / 100
                m_AudioPlayer!!.setStereoVolume(vol, vol)
            }
            handleUIRequest(getString(R.string.volume) + mGameInfo.sound_volume + "%", UIHandler.DISPLAY_UI_TOAST, 0)
            return true
        } else if (keycode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_RIGHT ||
            keycode in KeyEvent.KEYCODE_BUTTON_A..KeyEvent.KEYCODE_BUTTON_MODE ||
            keycode in KeyEvent.KEYCODE_BUTTON_1..KeyEvent.KEYCODE_BUTTON_16
        ) {
            // Maps the input device to a pad slot; a device without a slot yields -1 and the key
            // is declined.
            val user_index = Utility.getGamePadUserIndex(event.device)
            MyLog.d("游戏手柄：：：：user_index", "=====$user_index")

            if (user_index == -1) {
                return false
            }
            return handleGamePad(user_index, keycode, action, false, 0, 0)

        } else if (mIsStarted && event.source and InputDevice.SOURCE_KEYBOARD != 0) {
            // Keyboard keys are forwarded as pressed 1 on down and 0 on up; other actions are
            // consumed without being sent.
            val curTime = (System.currentTimeMillis() / 1000).toInt()
            if (action == KeyEvent.ACTION_DOWN) {
                m_lastInputTime = curTime
                onKeyEvent(keycode, 1)
            } else if (action == KeyEvent.ACTION_UP) {
                m_lastInputTime = curTime
                onKeyEvent(keycode, 0)
            }
            return true
        }
        return false
    }


    /**
     * Last button mask built by the on-screen controller path of handleGamePad; the joystick
     * callbacks reuse it so held buttons stay pressed while the stick moves.
     */
    private var gameButtonCode: Int = 0

    /**
     * Updates the shared state of one pad slot from a key press or release and sends the whole pad
     * state to native code. The key is mapped to an XInput button bit, and a mapped value of 0
     * means unknown, so the key is declined. Triggers are digital here: 255 on press, 0 on
     * release. Every other button sets or clears its bit in wButtons. Returns true whenever the
     * key is mapped.
     */
    private fun handleGamePad(
        user_index: Int,
        keyCode: Int,
        action: Int,
        isChinaMobile: Boolean,
        chinaMobileXOffset: Int,
        chinaMobileYOffset: Int,
        isHandler: Boolean = false
    ): Boolean {
        val gpi = Utility.m_GamePads[user_index]
        val btnCode = Utility.m_GamePadMap.get(keyCode)
        if (btnCode == 0) {
            MyLog.w("CU_Android", "handleGamePad. unknown keyCode: $keyCode")
            return false
        }
        MyLog.e("CU_Android", "handleGamePad.  keyCode: $keyCode")
        // Anything other than ACTION_DOWN counts as a release.
        val keyDown = if (action == KeyEvent.ACTION_DOWN) 1 else 0
        if (btnCode == Utility.XINPUT_GAMEPAD_LEFT_TRIGGER) { // 左扳机
            gpi.L2 = if (keyDown == 1) 255 else 0
        } else if (btnCode == Utility.XINPUT_GAMEPAD_RIGHT_TRIGGER) { // 右扳机
            gpi.R2 = if (keyDown == 1) 255 else 0
        } else if (btnCode == Utility.XINPUT_GAMEPAD_LEFT_THUMB) {
            // With the offset flag set, an offset of 0..255 is centred on 128 and scaled by 256: X
            // 255 gives (255-128)*256 = 32512, and X 0 gives -32768. Y is inverted, so a smaller
            // offset gives a positive Y, capped at 32767.
            if (isChinaMobile) {
                gpi.LX = Math.min(0x7fff, (chinaMobileXOffset - 128) * 256)
                gpi.LY = Math.min(0x7fff, (128 - chinaMobileYOffset) * 256)
            }
            if (isChinaMobile) {
                gpi.RX = Math.min(0x7fff, (chinaMobileXOffset - 128) * 256)
                gpi.RY = Math.min(0x7fff, (128 - chinaMobileYOffset) * 256)
            }
            if (keyDown == 1) {
                gpi.wButtons = gpi.wButtons or btnCode
            } else {
                gpi.wButtons = gpi.wButtons and btnCode.inv()
            }
        } else if (btnCode == Utility.XINPUT_GAMEPAD_RIGHT_THUMB) {
            if (isChinaMobile) {
                gpi.RX = Math.min(0x7fff, (chinaMobileXOffset - 128) * 256)
                gpi.RY = Math.min(0x7fff, (128 - chinaMobileYOffset) * 256)
            }
            if (keyDown == 1) {
                gpi.wButtons = gpi.wButtons or btnCode
            } else {
                gpi.wButtons = gpi.wButtons and btnCode.inv()
            }
        } else {
            if (keyDown == 1) {
                gpi.wButtons = gpi.wButtons or btnCode
            } else {
                gpi.wButtons = gpi.wButtons and btnCode.inv()
            }
        }
        // The on-screen controller path replaces the left stick with the joystick view's last
        // angle and power. Angle 90 gives LX 32767 and LY 0, angle 0 gives LX 0 and LY 32767, and
        // power 0 centres the stick. The resulting mask is saved in gameButtonCode.
        if (isHandler) {
            val angle: Int = cloudGameJoystickView!!.leftLastangle
            val power: Int = cloudGameJoystickView!!.leftPower
            // 将角度转为弧度
            val radians = Math.toRadians(angle * 1.0)
            // 根据角度求出摇杆坐标
            val x = Math.sin(radians) * 32767
            val y = Math.cos(radians) * 32767
            gpi.LX = x.toInt()
            gpi.LY = y.toInt()
            // 如果无力度
            if (power == 0) {
                gpi.LX = 0
                gpi.LY = 0
            }
            gameButtonCode = gpi.wButtons
            MyLog.w(
                "CU_Android", "isHandler user_index:" + user_index
                        + " wbuttons:" + gpi.wButtons + " L2:" + gpi.L2
                        + " R2:" + gpi.R2 + " LX:" + gpi.LX
                        + " LY:" + gpi.LY + " RX:" + gpi.RX + " RY:" + gpi.RY
            )
            onGamePadEvent(
                user_index, gpi.wButtons, gpi.L2, gpi.R2,
                gpi.LX, gpi.LY, gpi.RX, gpi.RY
            )
        } else if (!isHandler) {
            MyLog.w(
                "CU_Android",
                "user_index:" + user_index + " wbuttons:" + gpi.wButtons + " L2:" + gpi.L2 + " R2:" + gpi.R2 + " LX:" + gpi.LX + " LY:" + gpi.LY + " RX:" + gpi.RX + " RY:" + gpi.RY
            )
            onGamePadEvent(
                user_index, gpi.wButtons, gpi.L2, gpi.R2,
                gpi.LX, gpi.LY, gpi.RX, gpi.RY
            )
        }


        m_lastInputTime = (System.currentTimeMillis() / 1000).toInt()

        // 显示设置界面的条件：L1 + SELECT(BACK)
        if (gpi.wButtons and Utility.XINPUT_GAMEPAD_LEFT_SHOULDER != 0
            && gpi.wButtons and Utility.XINPUT_GAMEPAD_BACK != 0
        ) {
            // L1 and BACK held together open settings. The mask is cleared only after the combined
            // state was already sent above, so the game sees the buttons released with the next
            // pad event.
            MyLog.w("CU_Android", "同时按下L1+SELECT(BACK)就显示设置界面")
            gpi.wButtons = 0
            showConfig()
            return true
        }
        return true
    }


    /**
     * Handles joystick motion only while the session runs. Android batches several samples into
     * one ACTION_MOVE, so each historical sample is processed oldest first and the current one
     * last, each producing its own onGamePadEvent. Other motion goes to super.
     */
    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        MyLog.e("摇杆 事件：：：：》", event.toString())
        // Check that this event came from a game controller
        if (event.source and InputDevice.SOURCE_CLASS_JOYSTICK != 0
            && event.action == MotionEvent.ACTION_MOVE && mIsStarted
        ) {
            val user_index = Utility.getGamePadUserIndex(event.device)
            if (user_index == -1) {
                MyLog.e("CU_Android", "onGenericMotionEvent. Fail to get user_index.")
                return false
            }

            MyLog.d("这里不是onKey事件：：：：", "user_index：：：=	$user_index")

            val historySize = event.historySize
            MyLog.d("这里不是onKey事件：：：：", " historySize：：：=	$historySize")
            // Process the movements starting from the
            // earliest historical position in the batch
            for (i in 0 until historySize) {
                processJoystickInput(user_index, Utility.m_GamePads[user_index], event, i)
            }
            // Process the current movement sample in the batch (position -1)
            processJoystickInput(user_index, Utility.m_GamePads[user_index], event, -1)
            return true
        }
        return super.onGenericMotionEvent(event)
    }

    /**
     * Converts one sample of a controller's axes into the pad slot's XInput state and sends it.
     * Stick axes in -1..1 are scaled by 32767, with Y negated so up is positive: AXIS_Y -0.5 gives
     * LY 16383. The right stick and triggers are read from different axes depending on m_mode and
     * the capability flags, because devices report them on different axes.
     */
    private fun processJoystickInput(user_index: Int, gpi: GamePadInfo, event: MotionEvent, historyPos: Int) {
        // 十字键：HAT_X 右为8、左为4
        val x = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_HAT_X, historyPos)
        MyLog.d("processJoystickInput", "hat_x====$x")
        // The hat acts as a D-pad with hysteresis. Beyond ±0.9 the direction bit is set, within
        // ±0.1 both bits of that axis are cleared, and values in between leave the bits as they
        // were.
        if (x > 0.9f) {
            gpi.wButtons = gpi.wButtons or Utility.XINPUT_GAMEPAD_DPAD_RIGHT
        } else if (Math.abs(x) < 0.1f) {
            gpi.wButtons = gpi.wButtons and Utility.XINPUT_GAMEPAD_DPAD_RIGHT.inv()
            gpi.wButtons = gpi.wButtons and Utility.XINPUT_GAMEPAD_DPAD_LEFT.inv()
        } else if (x < -0.9f) {
            gpi.wButtons = gpi.wButtons or Utility.XINPUT_GAMEPAD_DPAD_LEFT
        }

        // 十字键：HAT_Y 下为2、上为1
        val y = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_HAT_Y, historyPos)
        MyLog.d("processJoystickInput", "hat_y====$y")
        if (y > 0.9f) {
            gpi.wButtons = gpi.wButtons or Utility.XINPUT_GAMEPAD_DPAD_DOWN
        } else if (Math.abs(y) < 0.1f) {
            gpi.wButtons = gpi.wButtons and Utility.XINPUT_GAMEPAD_DPAD_DOWN.inv()
            gpi.wButtons = gpi.wButtons and Utility.XINPUT_GAMEPAD_DPAD_UP.inv()
        } else if (y < -0.9f) {
            gpi.wButtons = gpi.wButtons or Utility.XINPUT_GAMEPAD_DPAD_UP
        }

        gpi.LX = (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_X, historyPos) * 32767).toInt()
        gpi.LY = 0 - (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_Y, historyPos) * 32767).toInt()
        // Mode 2 puts the right stick on Z/RZ. Unless m_dropGasBrake is set, the triggers come
        // from brake and from the larger of gas or throttle, and m_brakeOnLeft decides which
        // trigger gets the brake. Example: brake 0.4 and gas 1.0 with the brake on the left give
        // L2 102 and R2 255.
        if (gpi.m_mode == 2) {
            gpi.RX = (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_Z, historyPos) * 32767).toInt()
            gpi.RY = 0 - (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RZ, historyPos) * 32767).toInt()
            // 赛车方向盘 触发事件
            if (!gpi.m_dropGasBrake) {
                val brake = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_BRAKE, historyPos)
                val gas = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_GAS, historyPos)
                val throttle = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_THROTTLE, historyPos)
                val maxGas = Math.max(gas, throttle)
                if (gpi.m_brakeOnLeft) {
                    gpi.L2 = (brake * 255).toInt() // 左扳机，有些游戏把左侧扳机设为刹车
                    gpi.R2 = (maxGas * 255).toInt() // 右扳机，有些游戏把右侧扳机设为加速
                } else {
                    gpi.L2 = (maxGas * 255).toInt()
                    gpi.R2 = (255 * brake).toInt()
                }
                MyLog.i(
                    "Gloud", "gamePad: brake:" + brake + " gas:" + gas + " throttle:" + throttle
                            + " gamepad.L2:" + gpi.L2 + " R2:" + gpi.R2
                )
            }
        } // 普通手柄
        else if (gpi.m_mode == 1) {
            // Mode 1 with m_hasLTRT puts the right stick on Z/RZ and scales the dedicated trigger
            // axes from 0..1 to 0..255.
            if (gpi.m_hasLTRT) {
                gpi.RX = (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_Z, historyPos) * 32767).toInt()
                gpi.RY = 0 - (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RZ, historyPos) * 32767).toInt()
                val lt = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_LTRIGGER, historyPos)
                val rt = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RTRIGGER, historyPos)
                gpi.L2 = (lt * 255).toInt()
                gpi.R2 = (255 * rt).toInt()
                MyLog.i(
                    "Gloud",
                    "gamePad: AXIS_LTRIGGER:" + lt + " AXIS_RTRIGGER:" + rt + " gamepad.L2:" + gpi.L2 + " R2:" + gpi.R2
                )
            }
            // Mode 1 with m_hasRXRYRZ puts the right stick on RX/RY and reads Z/RZ as triggers
            // that rest at -1; adding 1 and scaling by 127 maps -1..1 to 0..254. When both flags
            // are set this block runs second and its values win.
            if (gpi.m_hasRXRYRZ) {
                gpi.RX = (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RX, historyPos) * 32767).toInt()
                gpi.RY = 0 - (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RY, historyPos) * 32767).toInt()
                var r = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_Z, historyPos) + 1
                gpi.L2 = (r * 127).toInt()
                r = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RZ, historyPos) + 1
                gpi.R2 = (r * 127).toInt()
            }
        } else {
            // Any other mode takes right X from whichever of Z or RX is further from centre and
            // right Y from RZ. Example: Z 0.2 and RX -0.7 give RX -22936.
            val rx = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_Z, historyPos)
            val ry = getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RX, historyPos)
            if (Math.abs(rx) > Math.abs(ry)) {
                gpi.RX = (rx * 32767).toInt()
            } else {
                gpi.RX = (ry * 32767).toInt()
            }
            gpi.RY = 0 - (getCenteredAxis(event, gpi.m_Device, MotionEvent.AXIS_RZ, historyPos) * 32767).toInt()
            MyLog.d("gloud--->", " axis_z ${rx}   axis_rx ${ry} gamepad.RX ${gpi.RX}")
        }

        MyLog.w(
            "CU_Android2222", "gamePad: wbuttons:" + gpi.wButtons +
                    " L2:" + gpi.L2 + " R2:" + gpi.R2 + " LX:" + gpi.LX + " LY:" + gpi.LY +
                    " RX:" + gpi.RX + " RY:" + gpi.RY + " HAT_X:" + x + " HAT_Y:" + y
        )
        //更新游戏手柄信息
        onGamePadEvent(
            user_index, gpi.wButtons, gpi.L2, gpi.R2, gpi.LX,
            gpi.LY, gpi.RX, gpi.RY
        )

        m_lastInputTime = (System.currentTimeMillis() / 1000).toInt()

    }

    /**
     * Called when the view detects a hover event.
     *
     * @param view  The view handling the hover event.
     * @param event The hover event.
     * @return True if the view handled the hover event.
     */
    override fun onHover(view: View, event: MotionEvent): Boolean {
        // Hover positions are sent as mouse moves in video coordinates using the scales from
        // ConnectGSM; returning false leaves the event to the view's own hover handling as well.
        MyLog.i("CU_Android", "onHover x: " + event.x + " y: " + event.y + " action: " + event.action)
        onMouseMove((event.x / m_TouchScaleX).toInt(), (event.y / m_TouchScaleY).toInt())
        return false
    }

    /**
     * Touches that reach the activity act as left-button mouse clicks in video coordinates.
     * Nothing is sent before the session starts, and with the on-screen controller enabled touches
     * are consumed unsent. Down moves the cursor and presses button 1; up releases it at the lift
     * point; moves are not forwarded.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mIsStarted) return super.onTouchEvent(event)
        if (PrefAppStore.getGameController(this) == "1") return true
        if (event.action == MotionEvent.ACTION_DOWN) {
            MyLog.v("Himi", "ACTION_DOWN")
            onMouseMove((event.x / m_TouchScaleX).toInt(), (event.y / m_TouchScaleY).toInt())
            onMouseClick(
                (event.x / m_TouchScaleX).toInt(),
                (event.y / m_TouchScaleY).toInt(),
                1, 1
            )
        } else if (event.action == MotionEvent.ACTION_UP) {
            MyLog.v("Himi", "ACTION_UP")
            onMouseClick(
                (event.x / m_TouchScaleX).toInt(),
                (event.y / m_TouchScaleY).toInt(),
                1, 0
            )
        }
        return true
    }


    ///Surface///////////////////////////////////////
    override fun surfaceChanged(
        holder: SurfaceHolder, format: Int, width: Int,
        height: Int
    ) {
        // Sets up playback the first time the surface gets a size while no session runs: native
        // rendering, a cleared frame counter, the started flag, and volume and system audio
        // levels. With MediaCodec enabled it also configures a decoder for the chosen MIME type,
        // starts CodecThread to drain it, and starts a 44.1 kHz stereo 16-bit streaming
        // AudioTrack. Later size changes are ignored because mIsStarted is then true.
        MyLog.e("surfaceChanged", "" + format + "   " + mIsStarted)
        if (!mIsStarted) {
            val surface = holder.surface
            initRender(surface, mGameInfo.video_width, mGameInfo.video_height)
            mVideoFrameCache = 0
            // Set before CodecThread starts, because its decode loop exits as soon as this is
            // false.
            mIsStarted = true
            updateVolumeAndUI() // 每次启动都设置音量
            audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            curVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mGameInfo.use_mediacodec) {
            val mediaformat = MediaFormat.createVideoFormat(
                        vmime, mGameInfo.video_width, mGameInfo.video_height)
                mediaformat.setInteger("video-lowdelay-mode", 1);
                try {
                    // Any decoder left from an earlier surface is released before a new one is
                    // created.
                    m_VDecoder?.release()
                    m_VDecoder = MediaCodec.createDecoderByType(vmime!!)
                    m_VDecoder!!.configure(mediaformat, m_surfaceView!!.holder.surface, null, 0)
                } catch (e: IOException) {
                    e.printStackTrace()
                }


                CodecThread().start()

                // getMinBufferSize gives the smallest buffer the platform accepts for this format,
                // which keeps queued audio short.
                val minSize = AudioTrack.getMinBufferSize(
                    44100,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT
                )
                m_AudioPlayer?.release()
                m_AudioPlayer = AudioTrack(
                    AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                    minSize, AudioTrack.MODE_STREAM
                )
                m_AudioPlayer!!.play()
                // Game volume 0..100 becomes an AudioTrack gain of 0.0..1.0; for example 80 gives
                // 0.8.
                val vol = mGameInfo.sound_volume.toFloat() / 100
                m_AudioPlayer!!.setStereoVolume(vol, vol)
            }
        }
    }

    /**
     * For two set-top client types, the new surface is locked and posted once with an untouched
     * canvas before any video arrives; other client types do nothing here.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
            val client_type = mGameInfo.client_type
            if (client_type.contains("stb_leshi") || client_type.contains("stb_xiaomi")) {
            val canvas =
                holder.lockCanvas() //锁定画布
            if (canvas != null) holder.unlockCanvasAndPost(canvas) //结束锁定画图，并提交改变。
        }
    }

    /**
     * Clearing the flag stops CodecThread and timerTask, and lets the next surfaceChanged run the
     * full setup again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mIsStarted = false
    }

    ///Surface end///////////////////////////////////////

    override fun onConfigurationChanged(newConfig: Configuration) {
        MyLog.e("onConfigurationChanged", "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Queues one encoded frame to the video decoder; output is drained separately by CodecThread.
     * The input wait is 60 microseconds, and when no input buffer frees up in that time the frame
     * is dropped and logged. Every non-empty frame also posts the loading-start message.
     * IllegalStateException, such as from a decoder being stopped, is logged and swallowed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun onVideoDecode(buff: ByteArray) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mGameInfo.use_mediacodec) {
            if (m_VDecoder == null) {
                return
            }

            if (buff.size != 0) {
                // 游戏初始化成功，即将进入
                handleUIRequest("游戏初始化成功，即将进入...", UIHandler.DISPLAY_UI_GAME_LOADING_START, 1)
            }
            try {
                val inputBuffers = m_VDecoder!!.inputBuffers
                val outputBuffers = m_VDecoder!!.outputBuffers

                val inputBufIndex = m_VDecoder!!.dequeueInputBuffer(60)
                if (inputBufIndex >= 0) {
                    val inputBuffer = inputBuffers[inputBufIndex]

                    inputBuffer.put(buff)
                    m_VDecoder!!.queueInputBuffer(inputBufIndex, 0, buff.size, 0, 0)
                    FrameCache(true)

                } else {
                    MyLog.e("GameActivity_mediacodec", "drop one video frame.")
                }
            } catch (e: IllegalStateException) {
                MyLog.w("GameActivity_mediacodec", "video decode exception")
            }

        }
    }

    /**
     * Same queue-then-drain pattern as video but both in one call, with 50-microsecond waits;
     * returns immediately while m_ADecoder is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    internal fun onAudioDecode(buff: ByteArray) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mGameInfo.use_mediacodec) {
            val decoder = m_ADecoder ?: return
            val codecInputBuffers = decoder.inputBuffers

            val info = MediaCodec.BufferInfo()

            val inIndex = decoder.dequeueInputBuffer(50)
            if (inIndex >= 0) {
                val buffer = codecInputBuffers[inIndex]
                buffer.put(buff)

                decoder.queueInputBuffer(inIndex, 0, buff.size, 0, 0)
            }

            val outIndex = decoder.dequeueOutputBuffer(info, 50)
            when (outIndex) {
                MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> MyLog.d(
                    "GameActivity",
                    "INFO_OUTPUT_BUFFERS_CHANGED"
                )
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    MyLog.d("GameActivity", "New format " + decoder.outputFormat)
                }
                MediaCodec.INFO_TRY_AGAIN_LATER -> MyLog.d(
                    "GameActivity",
                    "dequeueOutputBuffer timed out!"
                )
                else -> decoder.releaseOutputBuffer(outIndex, true)
            }
        }
    }

    /**
     * Writes raw PCM to the streaming AudioTrack; in stream mode write blocks until the data is
     * queued, so callers are paced by playback. Ignored before surfaceChanged creates the player
     * and after exitGame releases it.
     */
    fun onAudioPlay(buff: ByteArray) {

        if (m_AudioPlayer == null) return
        m_AudioPlayer!!.write(buff, 0, buff.size)
    }

    /**
     * Opens the controller editing dialog; closing it posts message 0x5457 to mHandler.
     */
    internal fun showEditJoystickView() {
        val view = GamePadLeftInDialog(this)
        view.LeftInDialog()
        view.setmIGloudDialog(object : CustomJoystickPadView.IGamePadDialog {
            override fun closeDialog() {
                view.dismiss()
                val msg = Message()
                msg.what = 0x5457
                mHandler.sendMessage(msg)
            }
        })
        view.show()
    }

    /**
     * Shows the video surface now and posts message 17 to mHandler 4 s later from a one-shot
     * Timer.
     */
    fun hideLoading() {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val msg = Message()
                msg.what = 17
                mHandler.sendMessage(msg)
            }
        }, 4 * 1000L)
        m_surfaceView!!.visibility = View.VISIBLE
    }

    /**
     * Exceptions while building the dialog are printed, not propagated, so a failed dialog does
     * not end the session.
     */
    fun showConfig() {
        try {
            initDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new settings dialog on each call, with three actions. Rebind controller, shown only
     * with the on-screen controller enabled, posts 0x5458. Exit game asks for confirmation through
     * the UIHandler. The display toggle switches between full screen and aspect fit, and its label
     * is kept in mDisplayModeText so the next dialog shows the current state.
     */
    private fun initDialog() {
        val view = View.inflate(this@GameActivity, R.layout.item_setting, null)
        val setRemind = view.findViewById<TextView>(R.id.settingrein)
        val settingexit = view.findViewById<TextView>(R.id.settingexit)
        val settingfps = view.findViewById<TextView>(R.id.switchFps)
        val settingclose = view.findViewById<ImageView>(R.id.settingclose)
        val builder = AlertDialog.Builder(this@GameActivity, R.style.Transparent)
        if (PrefAppStore.getGameController(this@GameActivity) != "1") {
            setRemind?.visibility = View.GONE
        } else {
            setRemind?.visibility = View.VISIBLE
        }
        builder.setView(view)
        val dialog = builder.create()
        //重新设置手柄
        setRemind.setOnClickListener {
            dialog.dismiss()
            val msg = Message()
            msg.what = 0x5458
            mHandler.sendMessage(msg)
        }
        //退出游戏
        settingexit.setOnClickListener {
            dialog.dismiss()
            handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME) //退出游戏
        }
        settingclose.setOnClickListener(SettingCloseListener(dialog))
        if (mDisplayModeText != null && mDisplayModeText != "") {
            settingfps.text = mDisplayModeText
        }
        settingfps.setOnClickListener { //切换画面显示方式
            dialog.dismiss()
            // Tapping while the label is setting_fps1 switches to full screen and sets
            // setting_fps2; any other label switches to aspect fit and sets setting_fps1.
            if (settingfps.text == this@GameActivity.resources.getString(R.string.setting_fps1)) {
                settingfps.text = this@GameActivity.resources.getString(R.string.setting_fps2)
                mDisplayModeText = this@GameActivity.resources.getString(R.string.setting_fps2)
                setFullScreenLayout(m_surfaceView!!)
            } else {
                settingfps.tag = "1"
                settingfps.text = this@GameActivity.resources.getString(R.string.setting_fps1)
                mDisplayModeText = this@GameActivity.resources.getString(R.string.setting_fps1)
                setVideoRatioLayout(m_surfaceView!!)
            }
        }
        dialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        NavigationBarUtil.hideNavigationBar(window)
        NavigationBarUtil.focusNotAle(window)
        NavigationBarUtil.clearFocusNotAle(window)

    }

    /**
     * Applies the game volume to native code as 0.0..1.0 and stores it as a string under
     * perf_key_sound_volume, where loadConfig reads it back; commit writes synchronously.
     */
    private fun updateVolumeAndUI() {
        setVolume(mGameInfo.sound_volume.toFloat() / 100)
        val settings = getSharedPreferences("yunwan_set_xml", Context.MODE_PRIVATE)
        settings.edit().putString("perf_key_sound_volume", mGameInfo.sound_volume.toString()).commit()
    }

    /**
     * Registers the announcement receiver, not exported, for an app-specific action, and the
     * connectivity receiver for CONNECTIVITY_CHANGE; onDestroy unregisters both.
     */
    private fun initReceiver() {
        systemGameReceiver = SystemAnnouncemtntGameReceiver()
        val intentFilter = IntentFilter("com.cloudgame.mobile.activities.systemgamebrodecaserecever")
        ContextCompat.registerReceiver(
            this,
            systemGameReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        val mFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        mReceiver = WifiBroadcastReceiver()
        registerReceiver(mReceiver, mFilter)
    }

    private val timer = Timer()

    /**
     * Runs on the Timer's background thread every 500 ms and posts message 0x7001 to mHandler only
     * while a session is running.
     */
    val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            if (mIsStarted) {
                val msg = Message()
                msg.what = 0x7001
                mHandler.sendMessage(msg)
            }
        }
    }

    /**
     * Toggles the codec number between 0x12 and 0x15 and returns the new value. Any other current
     * value, such as the HEVC number set by initMimeType, is left unchanged and -1 is returned.
     */
    private fun switchVideoCodec(): Int {
        if (mGameInfo.video_codec == 0x12) {
            mGameInfo.video_codec = 0x15
            return 0x15
        }
        if (mGameInfo.video_codec == 0x15) {
            mGameInfo.video_codec = 0x12
            return 0x12
        }
        return -1
    }

    /**
     * 切换清晰度
     */
    fun SwitchDisplay(): String {
        // Moves to the next definition entry, wrapping to the first after the last, and persists
        // both the index and the matching bitrate from videoBitrates. Example: with four entries,
        // index 3 becomes 0 and bitrate 800 is stored. Returns the new entry's label.
        var diaplayPostion = mDiaplayPostion
        diaplayPostion++

        if (diaplayPostion > mDisplayArray!!.size - 1) {
            diaplayPostion = 0
        }
        mDiaplayPostion = diaplayPostion

        mSharedPreferences!!.edit().putInt("VideoBitrate", mDiaplayPostion).apply()
        mSharedPreferences!!.edit().putInt("perf_key_video_bitrate", videoBitrates[mDiaplayPostion]).apply()
        return mDisplayArray!!.get(diaplayPostion)
    }

    /**
     * 初始化清晰度
     */
    private fun initDisplayStr() {
        // Loads the definition labels and the settings store, then restores the saved index.
        mDisplayArray = this.resources.getStringArray(R.array.definition_array)
        mSharedPreferences = this.getSharedPreferences("yunwan_set_xml", Context.MODE_PRIVATE)
        SetDisplayDefintion()
    }

    fun SetDisplayDefintion() {
        // A stored index beyond the array is clamped to the last entry.
        mDiaplayPostion = mSharedPreferences!!.getInt("VideoBitrate", 0)
        if (mDiaplayPostion > mDisplayArray!!.size - 1) {
            mDiaplayPostion = mDisplayArray!!.size - 1
        }
        val skip = this.getSharedPreferences("yunwan_set_xml", Context.MODE_PRIVATE).getBoolean("perf_key_skip_bw_check", false)
        val showDefinition = mDisplayArray!![mDiaplayPostion]
    }

    /**
     * Key callback from the on-screen controller. press is used as a KeyEvent action, so 0
     * (ACTION_DOWN) means pressed, and MENU pressed also opens settings. The key always goes to
     * pad slot 0 through the on-screen controller path of handleGamePad.
     */
    override fun xuni_shoubing(make: Int, press: Int) {
        if (make == KeyEvent.KEYCODE_MENU && press == 0) {
            showConfig()
        }
        handleGamePad(0, make, press, false, 0, 0, true)
    }

    override fun onBarClick(make: Int, press: Int) {
        // Re-dispatches as a synthetic KeyEvent(action, code), so bar clicks follow the same route
        // as hardware keys, including the match-mode filter.
        dispatchKeyEvent(KeyEvent(press, make))
    }

    /**
     * In match mode every key is consumed here before any other handler: BACK, or a key mapped to
     * the B button, calls exitGame, and all others are dropped. exitGame runs on both down and up,
     * but its flags let only one stop proceed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isMatch) {
            // 对战模式下只响应返回键和B键（退出游戏），其余按键拦截
            val keycode = Utility.getCorrectKeyCode(event)
            val btnCode = Utility.m_GamePadMap.get(keycode)
            if (event.keyCode != KeyEvent.KEYCODE_BACK && btnCode != Utility.XINPUT_GAMEPAD_B) {
                return true
            }
            exitGame()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    //虚拟摇杆事件
    override fun onValueChanged(angle: Int, power: Int, mode: Int, L2: Int, R2: Int) {
        // Left virtual stick callback for pad slot 0, built on a fresh GamePadInfo with the given
        // triggers. Angle, power and mode all 0 centres the stick and sends the fresh object's
        // mask rather than gameButtonCode. Power 1 to 35 is a dead zone and sends nothing.
        // Otherwise the angle becomes a direction scaled to 32767, so angle 180 gives LX 0 and LY
        // -32767, with buttons taken from gameButtonCode. The right stick is always sent centred.
        if (isMatch) {
            return
        }
        val gpi = GamePadInfo()
        gpi.L2 = L2
        gpi.R2 = R2
        // 角度为0时，轴为中点0,0
        if (angle == 0 && power == 0 && mode == 0) {
            gpi.LX = 0
            gpi.LY = 0
            MyLog.w(
                "onValueChanged11", "wButtons==" + gpi.wButtons + "    L2==" + gpi.L2
                        + "    R2==" + gpi.R2 + "   LX==" + gpi.LX + " LY==" + gpi.LY
            )
            onGamePadEvent(0, gpi.wButtons, gpi.L2, gpi.R2, 0, 0, 0, 0)

        } else {
            if (power >= 1 && power <= 35) {
                return
            }
            // 将角度转为弧度
            val radians = Math.toRadians(angle * 1.0)
            // 根据角度求出摇杆坐标
            val x = Math.sin(radians) * 32767
            val y = Math.cos(radians) * 32767

            gpi.LX = x.toInt()
            gpi.LY = y.toInt()
            // 如果无力度
            if (power == 0) {
                gpi.LX = 0
                gpi.LY = 0
            }
            gpi.wButtons = gameButtonCode
            MyLog.w("onGamePa 2222", "gamePad: wbuttons:" + gpi.wButtons +
                    " L2:" + gpi.L2 + " R2:" + gpi.R2 + " LX:" + gpi.LX + " LY:" + gpi.LY +
                    " RX:" + gpi.RX + " RY:" + gpi.RY)
            onGamePadEvent(0, gpi.wButtons, gpi.L2, gpi.R2, gpi.LX, gpi.LY, 0, 0)
        }
    }

    /**
     * Right virtual stick, with the same centring and 1..35 dead zone as the left. The axis values
     * come from GeneralUtils.getGameLxLys scaled by 32767, and the left stick is always sent
     * centred.
     */
    override fun onValueChangedRight(angle: Int, power: Int, mode: Int, L2: Int, R2: Int) {
        if (isMatch) {
            return
        }
        val gpi = GamePadInfo()
        gpi.L2 = L2
        gpi.R2 = R2
        if (angle == 0 && power == 0 && mode == 0) {
            gpi.RX = 0
            gpi.RY = 0
            onGamePadEvent(0, gpi.wButtons, gpi.L2, gpi.R2, 0, 0, 0, 0)
        } else {
            if (power >= 1 && power <= 35) {
                return
            }
            val entity = GeneralUtils.getGameLxLys(angle, power, mode)
            gpi.RX = (entity.AXIS_X * 32767f).toInt()
            gpi.RY = (entity.AXIS_Y * 32767f).toInt()
            if (power == 0) {
                gpi.RX = 0
                gpi.RY = 0
            }
            gpi.wButtons = gameButtonCode
            onGamePadEvent(0, gpi.wButtons, gpi.L2, gpi.R2, 0, 0, gpi.RX, gpi.RY)
        }
    }

    /**
     * Dismisses the settings dialog if it is still showing; a null dialog is ignored.
     */
    class SettingCloseListener(private val dialog: AlertDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (dialog != null && dialog.isShowing()) {

                dialog.dismiss()
            }
        }
    }

    /**
     * Shows a non-cancelable alert with the failure reason; confirming it finishes the activity.
     * requestGS posts it to the UI thread.
     */
    class RequestGsFailedRunnable(
        private val activity: Activity,
        private val reason: String
    ) : Runnable {
        override fun run() {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.connect_gsm_up).setMessage(reason)
                .setPositiveButton(R.string.makesure) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    activity.finish()
                }
                .setCancelable(false)
                .show()
        }
    }

    //系统公告广播
    inner class SystemAnnouncemtntGameReceiver : BroadcastReceiver() {
        val activity: GameActivity get() = this@GameActivity

        /**
         * type_flag 1 is a temporary announcement with a time in epoch seconds: while that time
         * lies in the future the scroll is started once, otherwise message 20631 is posted.
         * type_flag 2 is a maintenance notice: when the current game server IP is in the list and
         * the time is still in the future, a one-button dialog is shown once per activity. A null
         * or non-numeric time string throws.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val type_flag = intent.getIntExtra("type_flag", 0)

            if (type_flag == 1) {
                //临时公告
                val system_announcent = intent.getStringExtra("system_announcent")
                val system_announcent_time = intent.getStringExtra("system_announcent_time")
                val system_announcent_id = intent.getIntExtra("system_announcent_id", 0)
                val curTime = System.currentTimeMillis()
                val startTime = java.lang.Long.parseLong(system_announcent_time!!) * 1000
                MyLog.d("临时公告时间戳：==>>", "当前时间：$curTime  到期时间：：$startTime")
                if (startTime > curTime) {
                    if (!system_flag_game) {
                        startAutoScroll(system_announcent!!, system_announcent_id)
                    }
                } else {
                    val msg = Message()
                    msg.what = 20631
                    mHandler.sendMessage(msg)
                }
            } else if (type_flag == 2) {
                //服务器维护
                val array = intent.getStringArrayExtra("WEIHUFUWUQI")
                val is_show = isWeiHuGSDIP(array!!)
                if (is_show) {
                    val system_announcent_time = intent.getStringExtra("system_announcent_time")
                    val curTime = System.currentTimeMillis()
                    val startTime = java.lang.Long.parseLong(system_announcent_time!!) * 1000
                    if (startTime > curTime) {
                        if (!isShowDaQu) {
                            isShowDaQu = true
                            maintenanceDialog = GloudDialog(this@GameActivity, 1)
                            maintenanceDialog!!.BulidOneBtnView(
                                intent.getStringExtra("system_announcent"),
                                SystemAnnouncemtntDismissListener(this),
                                getString(R.string.makesure)
                            )
                            maintenanceDialog!!.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only sets system_flag_game, which keeps later announcements from calling this again.
     */
    private fun startAutoScroll(system_announcent: String, system_announcent_id: Int) {
        system_flag_game = true
    }

    /**
     *判断是否为维护中的服务器
     * @return
     */
    fun isWeiHuGSDIP(array: Array<String>): Boolean {
        // Exact string match of the current game server IP against each entry; an empty array
        // yields false.
        var isflag = false
        for (key in array) {
            if (mGameInfo.gs_ip == key) {
                isflag = true
                break
            }
        }
        return isflag
    }

    fun showNoWifiTypeDialog() {

        // Each call builds and shows a new dialog and keeps only the latest in noWifiNetDialog,
        // which is the one onDestroy dismisses.
        noWifiNetDialog = AlertDialogView("提示",
            getString(R.string.nowifinetinfo),
            null,
            arrayOf("确认"),
            null,
            this@GameActivity
            ,
            AlertDialogView.Style.Alert,
            OnItemClickListener { _, _ -> noWifiNetDialog!!.dismiss() })

        noWifiNetDialog!!.show()
    }

    private var mReceiver: WifiBroadcastReceiver? = null

    private inner class WifiBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Reacts to every connectivity broadcast: whenever Wi-Fi is not connected, the
            // no-Wi-Fi dialog is shown again.
            if (!GeneralUtils.isWifiConnect(this@GameActivity)) {
                showNoWifiTypeDialog()
            }
        }
    }

    fun isDownload(urlPath: String) {
        // Downloads only over Wi-Fi, to the external storage root under the URL's last path
        // segment, with the path built as in downloadApkUrlPath.
        if (GeneralUtils.isWifiConnect(this)) {
            //获取下载的APK名称
            val lastIndex = urlPath.lastIndexOf("/")
            val downLoadFileName = urlPath.substring(lastIndex)
            val sdcardFloder = Environment.getExternalStorageDirectory().toString()
            val downloadAbsolutePathFile = sdcardFloder + downLoadFileName
            DownloaderBecome(this, urlPath, downloadAbsolutePathFile).download()
        }

    }

    /**
     * 游戏加载进度
     */
    fun gameLoadingView(msg: String) {
        // msg must be an integer percentage: it sets the label and the seek bar, and a non-numeric
        // value throws at toInt. The overlay is hidden at 95 or 100 and shown for any other value.
        MyLog.e("==>>test", msg)
        val view_bar = loadingView.findViewById<TextView>(R.id.loadingPressSize)
        view_bar.text = "$msg %"

        val bar = loadingView.findViewById<SeekBar>(R.id.gameLoading)
        bar.progress = msg.toInt()
        loadingView.visibility = if (msg.equals("100") || msg.equals("95")) View.GONE else View.VISIBLE
    }

    /**
     * 游戏加载完成缩放动画
     */
    fun gemeDrawView() {
        // Loading finished: cancels both countdowns so no later progress or timeout arrives, hides
        // the percentage, plays the finishing animation, and has the UIHandler remove the overlay
        // 1 s later.
        countDownLoading?.cancel()
        countDownTimer?.cancel()
        val view_bar = loadingView.findViewById<TextView>(R.id.loadingPressSize)
        view_bar?.isGone = true

        val gifImage = Glide.with(this)
            .load(R.drawable.wc)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        val gameLoadingImageView = loadingView.findViewById<GifImageView>(R.id.gifImage)
        gifImage.into(gameLoadingImageView)
        m_UIHandler!!.sendEmptyMessageDelayed(UIHandler.DISPLAY_UI_GAME_LOADING_GONE, 1000)
    }

    fun gameTitleView(msg: String) {
        var view = loadingView.findViewById<TextView>(R.id.contentTitle)
        if (view != null) {
            view.text = msg
        }
    }

    /**
     * 游戏loading结束
     */
    fun startGameOver() {
        loadingView.visibility = View.GONE
    }

    /**
     * 开始倒计时发送进度
     */
    class CountDownStartGame(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {}

        /**
         * Derives progress from the time left in whole seconds as 99 - seconds * 3. With 20400 ms
         * left that is 99 - 60 = 39, which stage 1 caps at 30 and stage 2 at 70; the first tick at
         * 30 s gives 9 and the last second gives 99. The value is sent to the UIHandler as a
         * string.
         */
        override fun onTick(millisUntilFinished: Long) {
            val msg = m_UIHandler!!.obtainMessage(UIHandler.DISPLAY_UI_GAME_LOADING)
            var progress = 99 - millisUntilFinished / 1000 * 3
            if (loadingStage == 1) {
                if (progress > 30) {
                    progress = 30
                }
            } else if (loadingStage == 2) {
                if (progress > 70) {
                    progress = 70
                }
            } else if (loadingStage == 3) {
                if (progress > 100) {
                    progress = 100
                }
            }
            msg?.obj = progress.toString()
            m_UIHandler!!.sendMessage(msg)
        }
    }

    var endtime: Long = 0

    /**
     * Starts the video decoder and drains its output until mIsStarted turns false or m_VDecoder is
     * cleared. Each ready output buffer is released with render true, which draws it to the
     * surface given in configure, and decrements the frame counter. The 5-microsecond wait makes
     * the loop poll continuously rather than block.
     */
    inner class CodecThread : Thread() {
        @SuppressLint("NewApi")
        override fun run() {
            if (m_VDecoder != null) {
                m_VDecoder!!.start()
                decode()
            }
        }

        @SuppressLint("NewApi")
        private fun decode() {
            val info = MediaCodec.BufferInfo()
            var counter = 0

            while (mIsStarted) {
                try {
                    val decoder = m_VDecoder ?: break
                    val outIndex = decoder.dequeueOutputBuffer(info, 5)
                    when (outIndex) {
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                            MyLog.w("GameActivity", "INFO_OUTPUT_BUFFERS_CHANGED")
                        }
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> MyLog.w(
                            "GameActivity",
                            "New format " + decoder.outputFormat
                        )
                        MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        }
                        else -> {
                            FrameCache(false)
                            // The in-flight count is logged on the 1st, 101st, 201st and so on
                            // decoded frame.
                            counter++
                            if (counter % 100 == 1) {
                                MyLog.i("GameActivity", "--mVideoFrameCache: $mVideoFrameCache")
                            }
                            decoder.releaseOutputBuffer(outIndex, true)
                        }
                    }

                } catch (e: IllegalStateException) {
                    // This can happen when we are trying to stop the receiving
                    // while video decoder hasn't been initialized completely.
                    MyLog.w(AppName, "video decode exception")
                }

            }
        }// Decode
    }

    /**
     * Native entry points; setVolume takes the 0.0..1.0 gain computed by updateVolumeAndUI.
     */
    external fun setVolume(vol: Float)

    /**
     * A result of 0 or -1 lets onCreate continue; any other value aborts startup.
     */
    external fun initClient(
        client_type: String,
        use_mediacodec: Int,
        user_ffmpeg: Int
    ): Int

    external fun initRender(surface: Surface, width: Int, height: Int)

    /**
     * ConnectGS and exitGame treat 0 from startGame and stopGame as success and any other value as
     * failure.
     */
    external fun startGame(info: GlobalInfo): Int
    external fun stopGame(): Int
    external fun getDetecMsg(): String
    external fun resetVideoBitrate(newBitRate: Int): Int

    external fun switchAVC(video: Boolean, audio: Boolean, setCursor: Boolean)

    external fun setVideoWindow(x: Int, y: Int, w: Int, h: Int)
    /**
     * Coordinates are in video pixels, since callers divide screen coordinates by m_TouchScaleX
     * and m_TouchScaleY; onTouchEvent sends button 1 with pressed 1 or 0.
     */
    external fun onMouseClick(x: Int, y: Int, button: Int, pressed: Int)

    external fun onMouseMove(x: Int, y: Int)

    /**
     * Full pad state for one slot: XInput button mask, triggers 0..255 and stick axes of about
     * -32768..32767 with positive Y meaning up, as built by the handlers above.
     */
    external fun onGamePadEvent(
        user_index: Int,
        wButtons: Int, L2: Int, R2: Int, LX: Int, LY: Int, RX: Int, RY: Int
    )

    /**
     * Android key code with pressed 1 on down and 0 on up.
     */
    external fun onKeyEvent(keycode: Int, pressed: Int)

    private var isShowButton: Button? = null
    private var logoImage: ImageView? = null
    /**
     * Receives the activity-level messages posted above, such as 0x7001, 17, 51 and 20631; created
     * together with this activity.
     */
    internal val mHandler = GameActivityHandler(this)
    internal var cloudGameJoystickView: CloudGameButtonView? = null
    private var mButtonSetting: Button? = null

    /**
     * Timeout for a loading step: ticks do nothing, and when the full time passes without a cancel
     * it posts the timeout message with the current loadingStage in arg2. startApi restarts it for
     * the next step.
     */
    class CountDownLoading(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            val msg = m_UIHandler!!.obtainMessage(UIHandler.DISPLAY_UI_GAME_LOADING_TIMEOUT)
            msg.arg2 = loadingStage
            m_UIHandler!!.sendMessage(msg)
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    /**
     * Process-wide state: the nested countdown classes and other static callers reach it without
     * an activity reference. onDestroy clears gameActivity and mContext only when they still point
     * to the instance being destroyed.
     */
    companion object {
        /**
         * Server region sent to alloc_gs; loadConfig reads it from server_regionid with default 1.
         */
        var region_id: Int = 0

        /**
         * Shared video decoder: created in surfaceChanged, drained by CodecThread and released in
         * exitGame.
         */
        private var m_VDecoder: MediaCodec? = null

        var m_UIHandler: UIHandler? = null

        private var IDLE_WARNING_TIME = 120
        var game_stoped = true

        lateinit var mContext: Context // 全局上下文环境
        private const val VIDEO_BITRATE_MULTIPLY = 8000
        /**
         * Bitrates stored under perf_key_video_bitrate for definition indexes 0 to 3.
         */
        private val videoBitrates = intArrayOf(800, 1500, 2500, 4000)

        /**
         * Refreshes mGameInfo from the account and the yunwan_set_xml preferences. It sets package
         * id, GSM address and port (0 becomes 8001), backup GSM, region, volume (default 100),
         * frame rate (default 30) and device id. Video size and bitrate are filled only while
         * still 0, so values already set are kept. It then picks a client type, writes the decoder
         * flags for that type and reads them back; with the software decoder, frame rate drops by
         * CPU core count.
         */
        fun loadConfig(context: Context) {
            MyLog.d("GameActivity", "reloading configuration....")
            val settings = context.getSharedPreferences("yunwan_set_xml", Context.MODE_PRIVATE)

            var idStr =
                settings.getString("perf_key_gamepack_id", "0")!!
            // Integer.valueOf throws if the stored package id is not a number.
            mGameInfo.gamepack_id = Integer.valueOf(idStr)
            MyLog.d("gamemode....>>>>>", mGameInfo.game_mode.toString())
            mGameInfo.login_token = Account.token
            mGameInfo.gsm_ip = Account.gsmAddr
            gsm_bak = settings.getString("gsm_bak", "")
            val port: Int = Account.gsmPort!!
            mGameInfo.gsm_port = if (port == 0) 8001 else port
            region_id = settings.getInt("server_regionid", 1)


            MyLog.d("", "gsmIP++++" + mGameInfo.gsm_ip + "  gsmport====" + mGameInfo.gsm_port + "region_id=" + region_id)
            idStr = settings.getString("perf_key_sound_volume", "100")!!
            mGameInfo.sound_volume = Integer.valueOf(idStr)
            if (mGameInfo.video_width == 0) mGameInfo.video_width = Integer.valueOf(PrefAppStore.getVideoWidth(context))
            if (mGameInfo.video_height == 0)
                mGameInfo.video_height = Integer.valueOf(PrefAppStore.getVideoHeight(context))
            if (mGameInfo.video_bitrate == 0)
                mGameInfo.video_bitrate = PrefAppStore.getVideoBitrate(context)
            idStr = settings.getString("perf_key_video_framerate", "30")!!
            mGameInfo.game_fps = Integer.valueOf(idStr)
            // Uses the account device id by default; with perf_key_local_uuid off, a fixed id is
            // sent instead.
            if (settings.getBoolean("perf_key_local_uuid", true)) {
                //获取机器码
                mGameInfo.uuid = Account.deviceId
            } else {
                mGameInfo.uuid = "android_user"
            }
            // Defaults to phone. An empty perf_key_hardware_type lets substrings of the device
            // model or hardware string pick a set-top type, and a non-empty one is used as the
            // client type as it is. Unmatched models stay phone.
            mGameInfo.client_type = "phone"
            idStr = settings.getString("perf_key_hardware_type", "")!!
            val model = Build.MODEL.toLowerCase()
            val hardware = Build.HARDWARE.toLowerCase()
            MyLog.d("设备信息：：：", "model${model}" + "  hardware==${hardware}")
            //首次客户端将按机型分流
            if (idStr.length == 0) {
                if (model.contains("mibox")) {
                    mGameInfo.client_type = "stb_xiaomi"
                } else if (model.contains("ec6106") || model.contains("ec6108")) {
                    mGameInfo.client_type = "stb_huawei"
                } else if (model.contains("godbox")) {
                    mGameInfo.client_type = "stb_fenghuo"
                } else if (model.contains("dm100") || model.contains("dm200") || model.contains(
                        "db2116"
                    ) || model.contains("dm1015") || model.contains("mi") || model.contains("gt")
                    || model.contains("shield") || model.contains("n5117")) {
                    mGameInfo.client_type = "stb_damai"
                } else if (model.contains("d55s")) {
                    mGameInfo.client_type = "stb_damaitv"
                } else if (model.contains("amlogic") || hardware.contains("amlogic")) {
                	mGameInfo.client_type = "stb_leshi"
                }
            } else {
                mGameInfo.client_type = idStr
            }

            MyLog.z("first_run2 ====>>")
            val clientType = mGameInfo.client_type
            // The decoder flags are rewritten from the client type on every call, so other values
            // stored under these keys do not survive a reload. Most types get MediaCodec on and
            // the software decoder off; for one set-top type, models outside its listed ones get
            // both off.
            if (clientType.contains("stb_damai")) {
                if (model.contains("db2116") || model.contains("dm1015") || model.contains("mi") || model.contains("gt") || model.contains("shield") || model.contains("n5117")) {
                    val edit = settings.edit()
                    edit.putBoolean("perf_key_use_mediacodec", true).apply()
                    edit.putBoolean("perf_key_use_ffmpeg", false).apply()
                } else if (model.contains("mi")) {
                    val edit = settings.edit()
                    edit.putBoolean("perf_key_use_mediacodec", false).apply()
                    edit.putBoolean("perf_key_use_ffmpeg", true).apply()
                } else {
                    val edit = settings.edit()
                    edit.putBoolean("perf_key_use_mediacodec", false).apply()
                    edit.putBoolean("perf_key_use_ffmpeg", false).apply()
                }
            } else if (mGameInfo.client_type.contains("stb_xiaomi")) {
                val edit = settings.edit()
                edit.putBoolean("perf_key_use_mediacodec", true).apply()
                edit.putBoolean("perf_key_use_ffmpeg", false).apply()
            } else if (mGameInfo.client_type.contains("stb_leshi")) {

                val edit = settings.edit()
                edit.putBoolean("perf_key_use_mediacodec", true).apply()
                edit.putBoolean("perf_key_use_ffmpeg", false).apply()
            } else if (mGameInfo.client_type.contains("stb_shield")) {
                val edit = settings.edit()
                edit.putBoolean("perf_key_use_mediacodec", true).apply()
                edit.putBoolean("perf_key_use_ffmpeg", false).apply()
            } else {
                val edit = settings.edit()
                edit.putBoolean("perf_key_use_mediacodec", true).apply()
                edit.putBoolean("perf_key_use_ffmpeg", false).apply()
            }


            mGameInfo.use_mediacodec = settings.getBoolean("perf_key_use_mediacodec", false)
            mGameInfo.use_ffmpeg = settings.getBoolean("perf_key_use_ffmpeg", false)
            MyLog.w(
                AppName, "UUID: " + mGameInfo.uuid + " clientType: " + mGameInfo.client_type
                        + " cpuCores: " + Utility.getNumCores() + " model: " + model + " hardware: " + hardware
                        + " use_mediacodec: " + mGameInfo.use_mediacodec + " use_ffmpeg: " + mGameInfo.use_ffmpeg
                        + " use_audio_hard: " + mGameInfo.use_audio_hard
            )
            settings.edit().putBoolean("first_run2", false).apply()
            mGameInfo.use_mediacodec = settings.getBoolean("perf_key_use_mediacodec", false)
            mGameInfo.use_ffmpeg = settings.getBoolean("perf_key_use_ffmpeg", false)
            // Software decoding lowers the frame rate: 4 or more cores give 30 fps for gameType 2
            // and 20 otherwise, and fewer cores give 10.
            if (mGameInfo.use_ffmpeg) {
                if (Utility.getNumCores() >= 4) {
                    if (mGameInfo.gameType == 2) {
                        mGameInfo.game_fps = 30
                    } else {
                        mGameInfo.game_fps = 20
                    }
                } else {
                    if (mGameInfo.gameType == 2) {
                        mGameInfo.game_fps = 10
                    } else {
                        mGameInfo.game_fps = 10
                    }
                }
                MyLog.w(
                    AppName, "UUID: " + mGameInfo.uuid + " cpuCores: " + Utility.getNumCores()
                            + " gameType: " + mGameInfo.gameType + " game_fps: " + mGameInfo.game_fps
                )
            }

            MyLog.w(AppName, "UUID: " + mGameInfo.uuid + " client type: " + mGameInfo.client_type)
        }


        private val m_ADecoder: MediaCodec? = null
        /**
         * Shared stream-mode player: created in surfaceChanged, fed by onAudioPlay and released in
         * exitGame.
         */
        private var m_AudioPlayer: AudioTrack? = null // 音频播放器

        /** 是否正在启动播放视频  */
        var mIsStarted = false

        /**
         * In-flight decoder frame count kept through FrameCache; reset to 0 in surfaceChanged.
         */
        private var mVideoFrameCache = 0

        /**
         * Change in the game volume, in percent, per volume key press.
         */
        private var VOLUME_GRAIN = 5
        /**
         * Loading step 1, 2 or 3. CountDownStartGame caps progress at 30, 70 and 100 for them, and
         * CountDownLoading reports it on timeout.
         */
        var loadingStage = 1
        /**
         * Null or empty means no backup address, and requestGS skips the retry.
         */
        var gsm_bak: String? = null //备份GSM地址
        var start_time = 0
        var AppName = "CLOUDGAME_Android"
        /**
         * Single game info object for the whole process; loadConfig, ConnectGSM and requestGS fill
         * it before it is passed to startGame.
         */
        var mGameInfo = GlobalInfo() //游戏基本信息类

        /**
         * True from the moment exitGame starts until its background thread finishes or stopGame
         * fails.
         */
        var stopping_game = false

        var gameActivity: GameActivity? = null


        /**
         * Returns the axis value for one sample, with historyPos -1 meaning the current one. It
         * returns 0 when the device reports no range for the axis on this source, or when the
         * value lies inside the axis flat zone. Example: with flat 0.1, a reading of 0.08 becomes
         * 0 while 0.15 passes unchanged.
         */
        private fun getCenteredAxis(
            event: MotionEvent, device: InputDevice,
            axis: Int, historyPos: Int
        ): Float {
            val range = device.getMotionRange(axis, event.source)
            if (range != null) {
                val flat = range.flat
                val value = if (historyPos < 0)
                    event.getAxisValue(axis)
                else
                    event.getHistoricalAxisValue(axis, historyPos)
                // Ignore axis values that are within the 'flat' region of the
                // joystick axis center.
                if (Math.abs(value) > flat) {
                    return value
                }
            }
            return 0f
        }


        /**
         * Set in onCreate and replaced on every onResume with a random UUID string; lateinit, so
         * reading it before the first onCreate throws.
         */
        lateinit var GAMECODE: String //游戏连接gs唯一id
    }
}
