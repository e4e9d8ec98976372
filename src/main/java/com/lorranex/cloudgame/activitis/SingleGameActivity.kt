/*
 * Drives the pre-game screen of a cloud game client. It asks for phone-state and storage
 * permissions, registers the device, checks the save state, fetches game details and queue rank,
 * and launches GameActivity once the server lets the player enter. Server replies arrive in
 * onSuccess keyed by request type, and each branch fires the next request, so the start-up flow is
 * a chain of callbacks rather than straight-line code. A WebSocket listener forwards server pushes
 * to mHandler, which updates the queue and connection labels, starts Alipay or WeChat payments,
 * and retries the socket after failures. Game settings are written into the shared
 * GameActivity.mGameInfo and Account fields before GameActivity starts, and this screen finishes
 * when that activity returns.
 */
package com.lorranex.cloudgame.activitis

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.alipay.sdk.app.PayTask
import com.bigkoo.alertview.AlertDialogView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.BuildConfig
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.alipay.AuthResult
import com.lorranex.cloudgame.alipay.PayResult
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.EnvConfig
import com.lorranex.cloudgame.api.SingleGameApiObserve
import com.lorranex.cloudgame.core.AppManager
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.core.SocketMessageListener
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.AliPayModel
import com.lorranex.cloudgame.models.ConfigModel
import com.lorranex.cloudgame.models.GameInfoModel
import com.lorranex.cloudgame.models.GameSaveModel
import com.lorranex.cloudgame.models.GetrankModel
import com.lorranex.cloudgame.models.KeFuModel
import com.lorranex.cloudgame.models.MultiModel
import com.lorranex.cloudgame.models.PaymentModel
import com.lorranex.cloudgame.models.SocketResolveMessageModel
import com.lorranex.cloudgame.models.WxPayModel
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params
import com.lorranex.cloudgame.utils.Utility
import com.lorranex.cloudgame.utils.download.DownloadListener
import com.lorranex.cloudgame.utils.download.Downloader
import com.lorranex.cloudgame.view.DownloadApkDialogView
import com.lorranex.cloudgame.view.setOnClickListener2
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import io.reactivex.functions.Consumer
import okhttp3.WebSocket
import java.net.URLDecoder

class SingleGameActivity : BaseActivity(), BaseApiCallback {
    /**
     * Counts granted permissions in the current requestPermissionList round. It is reset to zero
     * at the start of each round, so the device ID is generated only when all three permissions
     * come back granted in that same round.
     */
    private var grantedCount: Int = 0
    private var alertDialogView: AlertView? = null
    private var gameLoadingBackground: ImageView? = null

    @RequiresApi(11)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar!!.hide()
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.init()
        mImmersionBar.init()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_single_game)
        gameLoadingBackground = findViewById(R.id.gameLoadingBackground);

        // Reuses the loading-picture URL stored from an earlier gameinfo reply. When none is
        // stored (null or empty), the bundled image is shown and may be disk-cached. A stored
        // remote image is loaded with both memory and disk caching turned off.
        Account.gameIcon = PrefAppStore.getPicLoading(this);

        if (Account.gameIcon == null || Account.gameIcon.equals("")) {
            Glide.with(this).load(resources.getDrawable(R.mipmap.e_loading)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(gameLoadingBackground!!)
        } else {
            Glide.with(this).load(Account.gameIcon).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(gameLoadingBackground!!)
        }


        // The RxPermissions instance must exist before requestPermissionList, which dereferences
        // it with !!. The permission results then drive device registration and the rest of the
        // start-up chain.
        checkPermissions()
        requestPermissionList()
        downloaderDialogView = DownloadApkDialogView(this)
    }

    /**
     * Shows the server's save message with a single confirm button. Tapping it (position 0) calls
     * startGame, so the socket and game-info chain do not start until the user confirms.
     */
    private fun getSaveGame(result: String) {
        alertDialogView = AlertView(null, result, null, arrayOf("确定"), null, this, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                if (position == 0) {
                    startGame()
                    alertDialogView?.dismissImmediately()
                }
            }
        })
        alertDialogView?.show()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SingleGameActivity::class.java))
        }

        /**
         * Request codes checked in onActivityResult. Returning from the settings page re-runs the
         * permission request, and returning from GameActivity closes this screen.
         */
        const val REQUEST_PERMISSION_SETTING = 1000
        const val REQUEST_START_GAME = 1001
        var gameExitTimes: Long = 0
    }

    /**
     * Opens the WebSocket first so rank and payment pushes can arrive, then asks for
     * customer-service contacts and game details. The gameinfo reply continues the chain toward
     * queue rank and game entry.
     */
    fun startGame() {
        startSocketConnection()
        SingleGameApiObserve.getKeFuInfo(this, this)
        SingleGameApiObserve.getGameInfo(this, this)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onSuccess(requestType: String, result: String) {
        // Each case parses one request type's JSON body and usually issues the next request with
        // this activity as the callback. The usual order is devicelogin, get_save, gameinfo, then
        // optionally last_save and serial_list, and finally getrank.
        when (requestType) {
            "gameinfo" -> {
                MyLog.e("game_info", result)
                val json = Gson().fromJson(result, GameInfoModel::class.java)
                initGameInfo(json)
                // Stores the first loading picture URL so onCreate can show it on a later launch.
                // The ?. calls yield null if any level of the chain is null.
                PrefAppStore.setPicLoading(this, json?.ret?.pic?.loading?.get(0));
                // With saves enabled, the rank request waits until last_save and serial_list have
                // filled serial_id and save_id. Without saves, getrank is requested at once. In
                // both cases the gamepad key list is fetched when controller is "1".
                if (json.ret.detail.save_enabled == "1") {
                    SingleGameApiObserve.lastSave(this)

                    if (json.ret.detail.controller == "1") {
                        SingleGameApiObserve.getGamePad(application, this)
                    }

                } else {
                    if (json.ret.detail.controller == "1") {
                        SingleGameApiObserve.getGamePad(application, this)
                    }
                    SingleGameApiObserve.getRank(this)
                }
            }
            "gamepad_set_list" -> {
                MyLog.e("gameKeySet==>  game_button_set", result)
                // Stores the raw gamepad key-set JSON unchanged.
                PrefAppStore.setGameKeySet(application, result)

            }

            "devicelogin" -> {
                // After device login, the save state is checked, the queue and QQ-group labels
                // become visible, and any login dialog is dismissed. mAlertViewExt stays null if
                // loginAlertView has not run.
                SingleGameApiObserve.getGameSave(this, this)
                findViewById<TextView>(R.id.lineCountInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.groupNumber).visibility = View.VISIBLE
                mAlertViewExt?.dismiss()
            }

            "serial_list" -> {
                MyLog.e("gamepad", " -> " + result)
                // The body is read as a bare integer save id; toInt throws NumberFormatException
                // if it is not one.
                GameActivity.mGameInfo.save_id = result.toInt()
                SingleGameApiObserve.getRank(this)
            }

            "config" -> {
                val json = Gson().fromJson(result, ConfigModel::class.java)

                MyLog.e("update_game", json.toString())

                // Each config entry is handled by its key; unknown keys are ignored.
                for (item in json.ret) {
                    when (item.key) {
                        "client_ver" -> {
                            MyLog.e("update_game", "code:" + item.code + "url:" + item.url + "force_update" + item.force_update)

                            MyLog.e("update_game", (item.code != null).toString())
                            MyLog.e("update_game", (BuildConfig.VERSION_CODE < (item.code?.toIntOrNull() ?: 0)).toString())
                            MyLog.e("update_game", item.url.toString())
                            // An update is offered only when the server code parses to a number
                            // above this build's VERSION_CODE and the URL is non-empty. For
                            // example, VERSION_CODE 5 with code "7" shows the dialog, while code
                            // "abc" parses to 0 and does not. The continue skips getUserInfo for
                            // this item, so it then runs only from the dialog's cancel button.
                            if (item.code != null && BuildConfig.VERSION_CODE < (item.code.toIntOrNull() ?: 0) && item.url!!.length > 0) {
                                // A forced update passes no cancel text, so the dialog offers only
                                // the confirm button that starts the download.
                                if (item.force_update == "1") {
                                    createUpdateDialog(item.desc, item.url!!)
                                    continue
                                }
                                createUpdateDialog(item.desc, item.url!!, "知道了")
                                continue
                            }
                            GeneralUtils.getUserInfo(this, this)
                        }
                        "dl_multi" -> {
                            // The dl_multi value is itself a JSON string. It is parsed into
                            // MultiModel, and its URL, title and button text are stored
                            // separately.
                            Account.isShowDialog = true
                            MyLog.e("update_game", "val" + item.`val`)
                            val multiModel = Gson().fromJson(item.`val`, MultiModel::class.java)
                            PrefAppStore.setUrlDownload(this, multiModel.url)
                            PrefAppStore.setTitleLoading(this, multiModel.title)
                            PrefAppStore.setButtonLoading(this, multiModel.button)
                        }
                        "qq" -> {
                            Account.qqGroup = item.`val`
                            PrefAppStore.setGameQqGroup(this, item.`val`)
                        }
                        "questionnair" -> {
                            Account.questionUrl = item.`val`
                            PrefAppStore.setGameQuestionUrl(this, item.`val`)
                        }
                    }

                }


            }
            "getrank" -> {
                val json = Gson().fromJson(result, GetrankModel::class.java)
                // Shows the total queue length and this user's place from the rank reply.
                findViewById<TextView>(R.id.lineCountInfo).text = "排队人数：" + json.ret.all_rank_num + "人  位置： 第" + json.ret.rank_num + "位"
                // When can_enter is 1, the code tells the server over the socket that this user
                // starts the game, then opens GameActivity. The same message is sent from the
                // socket rank push in mHandler, so entry can come from either path.
                if (json.ret.can_enter == 1) {
                    val socketResolveMessageModel = SocketResolveMessageModel();
                    socketResolveMessageModel.type = "startgame";
                    socketResolveMessageModel.user_id = "${Account.userAccount!!.account_id}";
                    socketResolveMessageModel.device_id = Account.deviceId;
                    socketResolveMessageModel.startgame = "1";
                    socketResolveMessageModel.game_id = "${Account.gameId}";
                    MainApp.client.webSocket?.send(Gson().toJson(socketResolveMessageModel));
                    enterGame();
                }
            }
            "customerservice" -> {
                MyLog.e("game_info", result)
                val json = Gson().fromJson(result, KeFuModel::class.java)
                for (item in json.ret) {
                    // Only the qq contact type is used. If there are several qq entries, the last
                    // one wins in both Account and the label.
                    if (item.type == "qq") {
                        Account.qqGroup = item.contact;
                        findViewById<TextView>(R.id.groupNumber).text = "客服QQ群：" + Account.qqGroup + "（点击复制）";
                    }

                }
            }
            "get_save" -> {
                val gameSaveModel = Gson().fromJson(result, GameSaveModel::class.java)

                // An is_saved of 0 or 1 starts the game at once. A value of 2 or 3 first shows the
                // server message and waits for confirmation. Any other value does nothing.
                when (gameSaveModel.ret.is_saved) {
                    0, 1 -> {
                        startGame()

                    }
                    2, 3 -> {

                        getSaveGame(gameSaveModel.ret.msg)
                    }
                }
            }
            "last_save" -> {
                // The body is a bare integer serial id, which is also passed on as the serial_list
                // request argument.
                GameActivity.mGameInfo.serial_id = result.toInt()
                SingleGameApiObserve.serialList(this, result)
            }
        }
    }

    /**
     * Request failures only show the server's error text, so the start-up chain stops at the
     * failed step.
     */
    override fun onFail(requestType: String, err: String) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        MyLog.e("request", "-> " + err)

    }

    /**
     * Transport errors show a shared error alert instead of the message text.
     */
    override fun onError(requestType: String, err: String) {
        ConstantUtils.getErrorAlertView(this);
    }

    private var mAlertViewExt: AlertDialogView? = null
    /**
     * Builds a phone-and-code login form inside an AlertDialogView. The login request goes through
     * GeneralUtils.getUserInfo with this activity as the callback, so its reply reaches onSuccess.
     */
    private fun loginAlertView() {
        val loginDialogView = LayoutInflater.from(this).inflate(R.layout.alert_login_dialog, null) as ViewGroup
        val phoneNumber = loginDialogView.findViewById<EditText>(R.id.phoneNumber)
        val password = loginDialogView.findViewById<EditText>(R.id.password)
        val verifyCode = loginDialogView.findViewById<TextView>(R.id.verifyCode)
        val alertTitle = loginDialogView.findViewById<TextView>(R.id.alertTitle)
        val login = loginDialogView.findViewById<TextView>(R.id.login)
        val userLicence = loginDialogView.findViewById<TextView>(R.id.userLicence)
        val close = loginDialogView.findViewById<TextView>(R.id.close)
        val webView = loginDialogView.findViewById<WebView>(R.id.webView)
        val closeWebView = loginDialogView.findViewById<TextView>(R.id.closeWebView)
        webView.loadUrl("http://cdn.example/index_1565665435179.html")

        close.setOnClickListener2 { phoneNumber.text.clear() }

        // One watcher serves both fields. The clear button shows only when the phone field is
        // non-empty. The code button turns orange only at exactly 11 phone characters. The login
        // button looks active only when the phone has 11 characters and the code has 6.
        val textWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                close.visibility = if (phoneNumber.text.toString().isEmpty()) View.GONE else View.VISIBLE
                if (phoneNumber.text.toString().length != 11) {
                    verifyCode.setTextColor(Color.rgb(153, 153, 153))
                    login.setBackgroundResource(R.drawable.select_alert_dialog_login_login_btn_unclick)
                } else {
                    verifyCode.setTextColor(Color.rgb(245, 166, 35))
                    if (password.text.toString().length == 6) {
                        login.setBackgroundResource(R.drawable.select_alert_dialog_login_login_btn)
                    } else {
                        login.setBackgroundResource(R.drawable.select_alert_dialog_login_login_btn_unclick)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        phoneNumber.addTextChangedListener(textWatcher)
        password.addTextChangedListener(textWatcher)

        userLicence.text = Html.fromHtml("登录即表明同意 <font size='3' color='black'>示例云游戏用户注册服务协 </font>和<font size='3' color='black'> 隐私政策</font>")

        // Sending a code requires exactly 11 characters in the phone field.
        // GeneralUtils.sendVerifyCode receives the title and button views so it can update them.
        verifyCode.setOnClickListener2 {
            if (phoneNumber.text.toString().length == 11) {
                GeneralUtils.sendVerifyCode(this, phoneNumber.text.toString(), alertTitle, verifyCode)
            } else {
                Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show()
            }
        }

        login.setOnClickListener2 {
            // The same 11- and 6-character checks as the watcher gate the real login call, because
            // the button style alone does not block clicks.
            if (phoneNumber.text.toString().length == 11 && password.text.toString().length == 6) {
                GeneralUtils.getUserInfo(this, this, password.text.toString(), phoneNumber.text.toString(), "1", alertTitle, "toutiao")
            } else {
                Toast.makeText(this, "请检查手机号和验证码", Toast.LENGTH_SHORT).show()
            }
        }

        userLicence.setOnClickListener2 {
            webView.visibility = View.VISIBLE
            closeWebView.visibility = View.VISIBLE
        }

        closeWebView.setOnClickListener2 {
            webView.visibility = View.GONE
            closeWebView.visibility = View.GONE
        }

        // The dialog is shown first, and the form is attached afterwards with addExtView.
        mAlertViewExt = AlertDialogView(null, null, null, null, null, this, AlertDialogView.Style.Alert, null)
        mAlertViewExt!!.show()
        mAlertViewExt!!.addExtView(loginDialogView)
    }


    /**
     * Creates the RxPermissions helper once; later calls keep the existing instance.
     */
    private fun checkPermissions() {
        if (rxPermissions == null) {
            rxPermissions = RxPermissions(this)
        }
    }

    private var rxPermissions: RxPermissions? = null

    /**
     * Built on first use. Both the confirm button (0) and position -1 open this app's system
     * settings page, and onActivityResult asks for permissions again when the user comes back.
     */
    private val alertSettingView by lazy {
        AlertView(null, "请您在<设置>中开启相关权限，否则将会影响您的使用。", "知道了", arrayOf("去设置"), null, this, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    -1, 0 -> {
                        val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val mUri = Uri.fromParts("package", packageName, null)
                        mIntent.data = mUri
                        startActivityForResult(mIntent, REQUEST_PERMISSION_SETTING)
                    }
                }
            }
        })
    }

    /**
     * Shown when a permission is denied but may still be asked for again; either button re-runs
     * the permission request.
     */
    private val alertAgainInquiryView by lazy {
        AlertView(null, "请您允许开启相关权限，否则将会影响您的使用", "知道了", arrayOf("确认"), null, this@SingleGameActivity, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    0 -> requestPermissionList()
                    -1 -> requestPermissionList()
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    fun requestPermissionList() {
        // requestEach emits one Permission per name, so the counter reaches 3 only when all three
        // are granted. A denial shows the matching dialog, and the isShowing check keeps the same
        // dialog from opening twice in one round.
        grantedCount = 0
        rxPermissions!!.requestEach(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

            .subscribe(Consumer<Permission> { permission ->
                if (permission.granted) {
                    grantedCount += 1;
                    if (grantedCount == 3) {
                        // The device ID is generated only after phone-state and storage access are
                        // granted, and getDeviceInfo then starts the server registration.
                        Account.deviceId = Utility.getGenerateUUID(this);
                        MyLog.e("deviceid", Account.deviceId)
                        getDeviceInfo()
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (alertAgainInquiryView.isShowing) return@Consumer
                    alertAgainInquiryView.show()
                } else {
                    if (alertSettingView.isShowing) return@Consumer
                    alertSettingView.show()
                }
            })
    }

    private fun getDeviceInfo() {
        GeneralUtils.getDeviceInfo(this, this);
    }

    /**
     * Loads the native library, then copies game details into GameActivity.mGameInfo. game_mode is
     * 1 when saves are enabled and 2 otherwise. The bitrate, width and height strings must be
     * integers, or toInt throws.
     */
    private fun initGameInfo(result: GameInfoModel) {
        GameActivity.loadConfig(this)
        System.getProperty("os.arch")
        System.loadLibrary("cloudgame_arm")
        GameActivity.mGameInfo.game_id = Account.gameId!!
        GameActivity.mGameInfo.price = result.ret.detail.coin
        GameActivity.mGameInfo.max_player = result.ret.detail.max_player
        GameActivity.mGameInfo.gameName = result.ret.detail.game_name
        GameActivity.mGameInfo.gameName_en = result.ret.detail.game_name_en
        GameActivity.mGameInfo.account_id = Account.userAccount!!.account_id!!
        GameActivity.mGameInfo.game_mode = if (result.ret.detail.save_enabled == "1") {
            1
        } else {
            2
        }

        GameActivity.mGameInfo.streamType = 0;
        GameActivity.mGameInfo.video_codec = 18;
        GameActivity.mGameInfo.video_bitrate = result.ret.detail.low_bitrate.toInt()
        GameActivity.mGameInfo.video_width = result.ret.detail.video_width.toInt()
        GameActivity.mGameInfo.video_height = result.ret.detail.video_height.toInt()
        MyLog.i("---0-1", "starting game. connecting to ...  码率" + GameActivity.mGameInfo.video_bitrate)
    }

    /**
     * Opened for result so that onActivityResult can finish this screen when the game ends; the
     * fade animations replace the default transition.
     */
    internal fun enterGame() {
        startActivityForResult(Intent(this, GameActivity::class.java), REQUEST_START_GAME)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val msgFlag = msg.what
            // Posted by the socket failure callback one second after the failure. The label is
            // reset and the connection reopened, so repeated failures keep retrying.
            if (msgFlag === 9113) {
                val socketConnectionState = findViewById<TextView>(R.id.SocketConnectionState)
                socketConnectionState.text = "后台连接状态：正在连接"
                startSocketConnection()
            } else if (msgFlag === 147456) {
                val msgData = msg.data
                val returnMessage = msgData.getString("message")
                val socketConnectionState = findViewById<TextView>(R.id.SocketConnectionState)
                socketConnectionState.text = "后台连接状态： 已连接"

                val messageModel = Gson().fromJson(returnMessage, SocketResolveMessageModel::class.java)
                // Ping messages are ignored; every other message is dispatched by its type field.
                if (messageModel.type != "ping") {
                    if (messageModel.type == "onConnect") {
                        Log.e("messageModel", returnMessage)

                    } else if (messageModel.type == "rank") {
                        // Here can_enter arrives as the string "1", unlike the integer in the
                        // getrank reply.
                        if (messageModel.can_enter == "1") {
                            var socketResolveMessageModel = SocketResolveMessageModel();
                            socketResolveMessageModel.type = "startgame";
                            socketResolveMessageModel.user_id = "${Account.userAccount!!.account_id}";
                            socketResolveMessageModel.device_id = "${Account.deviceId}";
                            socketResolveMessageModel.startgame = "1";
                            socketResolveMessageModel.game_id = "${Account.gameId}";
                            Log.e("webSocket", Gson().toJson(socketResolveMessageModel));
                            MainApp.client.webSocket?.send(Gson().toJson(socketResolveMessageModel));
                            enterGame();
                        } else {
                            findViewById<TextView>(R.id.lineCountInfo).text = "排队人数：${messageModel.all_rank_num}人  位置：第${messageModel.rank_num}位"
                        }

                    } else if (messageModel.type == "token_failure") {
                        AlertView(null, "糟糕！服务器罢工啦，请您稍后重新连接！", "确定", null, null, this@SingleGameActivity, AlertView.Style.Alert, object : OnItemClickListener {
                            override fun onItemClick(o: Any?, position: Int) {
                                // Tapping the button ends GameActivity if it is the current
                                // activity, otherwise this screen.
                                if (AppManager.getAppManager().currentActivity() is GameActivity) {
                                    (AppManager.getAppManager().currentActivity() as GameActivity).finish()
                                } else {
                                    //销毁当前的activity
                                    finish()
                                }

                            }
                        }).show()

                    } else if (messageModel.type == "payment") {

                        var paymentModel = Gson().fromJson(returnMessage, PaymentModel::class.java);
                        // pay_info is URL-decoded into a JSON order payload and routed by
                        // pay_client to the Alipay or WeChat path; any other client value is
                        // ignored.
                        val orderInfo = URLDecoder.decode(paymentModel.pay_info, "utf-8");
                        Log.e("handleMessage ->：", "orderInfo: $orderInfo   messageModel  $returnMessage  messageModel.pay_client  ${paymentModel.pay_client}")
                        if (paymentModel.pay_client == "alipay") {
                            toAliPay(orderInfo)

                        } else if (paymentModel.pay_client == "wechatpay") {
                            wxPay(orderInfo);
                        }
                    }
                }

            } else if (msgFlag === SDK_PAY_FLAG) {
                // The Alipay result map posted by toAliPay is only logged.
                val payResult = PayResult(msg.obj as Map<String, String>)

                val resultInfo = payResult.result

                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.e("TAG", payResult.result)
                } else {
                    Log.e("TAG", payResult.resultStatus)
                }


            } else if (msgFlag === SDK_AUTH_FLAG) {
                val authResult = AuthResult(msg.obj as Map<String, String>, true)
                val resultStatus = authResult.resultStatus

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    Log.e("pay result", "Authentication success:$authResult")
                } else {
                    // 其他状态值则为授权失败
                    Log.e("pay result", "Authentication failed:$authResult")
                }
            } else if (msgFlag === 1003) {
                // The dialog receives the completed size from msg.obj, converted to text.
                downloaderDialogView!!.updateProgress(msg.obj.toString())
            }
        }
    }

    internal fun startSocketConnection() {
        // Needs Account.userAccount and Account.token to be set, since both are dereferenced with
        // !!; incoming frames go to listener.
        MainApp.client.connectWebSocket(EnvConfig.socketUrl(), listener, Account.deviceId.toString(), "${Account.userAccount!!.account_id}", Account.token!!)
    }

    /**
     * Lazy, so one listener instance is built and reused across reconnects.
     */
    private val listener: SocketMessageListener by lazy {
        object : SocketMessageListener {

            override fun onMessage(webSocket: WebSocket?, text: String?) {
                MyLog.e("onMessage", "onMessage:$text      ${Account.deviceId}")
                // Wraps each text frame in a message with what 147456 and puts the raw text under
                // "message", so handling moves onto mHandler's thread.
                val message = Message()
                message.what = 147456
                val bundle = Bundle()
                bundle.putString("message", text)
                message.data = bundle
                mHandler.sendMessage(message)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                MyLog.e("onClosed", "onClosed")

            }

            override fun onFailure() {
                MyLog.e("onFailure", "onFailure")
                // Schedules a reconnect one second later through mHandler's 9113 branch.
                val message = Message()
                message.what = 9113
                mHandler.sendMessageDelayed(message, (1 * 1000).toLong())
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AlertView(null, "请您允许开启相关权限，否则将会影响您的使用", "知道了", arrayOf("确认"), null, this@SingleGameActivity, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    0 -> requestPermissionList()
                    -1 -> requestPermissionList()
                }
            }
        })
    }

    /**
     * Message codes that tell mHandler whether the payload is a pay or an auth result map.
     */
    internal val SDK_PAY_FLAG = 1
    internal val SDK_AUTH_FLAG = 2

    internal fun toAliPay(orderInfo: String) {
        // Turns the order JSON into an order string and runs payV2 on a new thread; the result map
        // comes back through mHandler under SDK_PAY_FLAG.
        val alipayModel = Gson().fromJson(orderInfo, AliPayModel::class.java)
        val orderInfoAliPay = genAliPayString(alipayModel)
        val payRunnable = Runnable {
            val alipay = PayTask(this@SingleGameActivity)
            val result = alipay.payV2(orderInfoAliPay, true)
            MyLog.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    fun wxPay(wxPayInfo: String) {
        // Registers the app id from the server's JSON and fills a PayReq from the same fields. If
        // WeChat is not installed, only a toast is shown.
        val wxPayModel = Gson().fromJson(wxPayInfo, WxPayModel::class.java)
        val wxapi = WXAPIFactory.createWXAPI(this, null)
        wxapi.registerApp(wxPayModel.appid)
        if (wxapi.isWXAppInstalled) {
            val request = PayReq()
            request.appId = wxPayModel.appid
            request.partnerId = wxPayModel.partnerid
            request.prepayId = wxPayModel.prepayid
            request.packageValue = wxPayModel.packageX
            request.nonceStr = wxPayModel.noncestr
            request.timeStamp = wxPayModel.timestamp
            request.sign = wxPayModel.sign
            request.signType = "5"
            wxapi.sendReq(request)
        } else {
            Toast.makeText(this, "请下载并安装微信", Toast.LENGTH_SHORT).show()

        }
    }

    fun genAliPayString(payModel: AliPayModel): String {
        //订单信息
        val params = HashMap<String, String>()
        params["app_id"] = payModel.app_id
        params["biz_content"] = payModel.biz_content
        params["charset"] = payModel.charset
        params["method"] = payModel.method
        params["sign_type"] = payModel.sign_type
        params["timestamp"] = payModel.timestamp
        params["version"] = payModel.version
        params["notify_url"] = payModel.notify_url
        params["passback_params"] = payModel.passback_params
        params["sign"] = payModel.sign

        return Params.buildOrderParam(params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from GameActivity closes this screen; returning from the settings page asks
        // for permissions again.
        if (requestCode == REQUEST_START_GAME) {
            finish()
        }
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            requestPermissionList()
        }
    }

    private fun requestPermission(permission: String, type: String, isScreenLandscape: Boolean) {
        // Initialises the one-click login SDK, then asks for the permission. Phone info is
        // pre-fetched whether the permission is granted or denied, and the results are only
        // logged.
        startNormalModel(type)
        AndPermission.with(this)

            .permission(permission)
            .onGranted(object : Action {
                override fun onAction(permissions: List<String>) {
                    OneKeyLoginManager.getInstance().getPhoneInfo({ code, result -> Log.e("======", "预取号code=" + code + "result=" + result) })
                }
            })
            .onDenied(object : Action {
                override fun onAction(permissions: List<String>) {
                    OneKeyLoginManager.getInstance().getPhoneInfo({ code, result -> Log.e("======", "预取号code=" + code + "result=" + result) })
                }
            })
            .start()
    }


    private fun startNormalModel(type: String) {


        OneKeyLoginManager.getInstance().init(applicationContext, "YOUR_APP_ID", "YOUR_APP_KEY", { code, result -> Log.e("VVV", "初始化code=" + code + "result==" + result) })
    }

    private var downloaderDialogView: DownloadApkDialogView? = null

    private fun downloadApkUrlPath(context: Context, urlPath: String): Downloader {
        // Saves to the external storage root under the URL's last path segment. substring keeps
        // the slash, so "a/b/app.apk" gives the root path plus "/app.apk". The final argument 1 is
        // passed to Downloader unchanged.
        val position = urlPath.lastIndexOf("/");
        val substring = urlPath.substring(position);
        val sdCardRootPath = Environment.getExternalStorageDirectory().toString() + substring;
        return Downloader(context, urlPath, sdCardRootPath, 1);
    }

    private fun requestUpdate(url: String) {
        // Registers the progress listener, then starts the download.
        val downloader = downloadApkUrlPath(this, url);
        downloader.register(downloadListener);
        downloader.download();
    }

    private val downloadListener: DownloadListener by lazy {
        object : DownloadListener {
            override fun onDownloadStatus(status: String) {}
            override fun onDownloadSize(totalSize: Int, completedSize: Int) {
                // Posts each size update to mHandler with what 1003, the completed size in obj and
                // the total size in arg1, so the dialog is updated on the handler's thread.
                val msg = Message.obtain()
                msg.what = 1003
                msg.obj = completedSize
                msg.arg1 = totalSize
                mHandler.sendMessage(msg)
            }
        }
    }

    private fun createUpdateDialog(dialogContext: String, urlPath: String, forceUpdate: String? = null) {
        // Confirm (position 0) shows the download dialog and starts the APK download. Any other
        // position, such as the optional cancel button, continues with getUserInfo as if no update
        // had been offered.
        AlertDialogView("发现新版本", dialogContext, forceUpdate, arrayOf("确认"), null, this@SingleGameActivity, AlertDialogView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    0 -> {
                        downloaderDialogView!!.show();
                        requestUpdate(urlPath);
                    }
                    else -> {
                        GeneralUtils.getUserInfo(this@SingleGameActivity, this@SingleGameActivity)
                    }
                }
            }
        }).show();
    }
}
