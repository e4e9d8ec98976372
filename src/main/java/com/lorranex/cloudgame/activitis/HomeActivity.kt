/*
 * Hosts the two-tab main screen (a home list and a personal page in a ViewPager) and routes a game
 * picked in the list toward either a login or a floating-window service. The chosen game and the
 * float flags live in companion fields that FloatingService, KeyReceiver and this activity's key
 * and memory callbacks all read and write, so they are shared across the process, not per
 * instance. On create it asks for the overlay permission, starts the heartbeat service for a
 * stored user and reads update extras from the launching intent. onResume and a granted overlay
 * result then show the update dialog, whose confirm button starts a download that reports progress
 * through mHandler. Leaving by back key, system-dialog broadcast or memory trim hides the float
 * image and clears the game flags, and onResume sets them again.
 */
package com.lorranex.cloudgame.activitis

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.bigkoo.alertview.AlertDialogView
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.LoginActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.adapters.HomeFragmentAdapter
import com.lorranex.cloudgame.api.call.AdapterCallback
import com.lorranex.cloudgame.api.call.HomeCallback
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.fragments.HomeFragment
import com.lorranex.cloudgame.fragments.MineFragment
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.permission.MemoryPermission
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.service.FloatingService
import com.lorranex.cloudgame.service.HeartFloatService
import com.lorranex.cloudgame.utils.ConstantUtil
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.download.DownloadListener
import com.lorranex.cloudgame.utils.download.Downloader
import com.lorranex.cloudgame.view.DownloadApkDialogView
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.activity_home.*

import java.util.Date

/**
 * Acts as the tab listener and as the adapter callback that receives game clicks from the home
 * list; the whole class is limited to API 23 and up.
 */
@RequiresApi(Build.VERSION_CODES.M)
class HomeActivity : BaseActivity(), TabLayout.OnTabSelectedListener, AdapterCallback {
    /**
     * Only one receiver is kept: onStart unregisters the previous one before it registers a new
     * one, and onDestroy unregisters the last.
     */
    private var keyReceiver: KeyReceiver? = null
    /**
     * Built in onCreate and used by the update dialog and mHandler, so neither may run before
     * onCreate.
     */
    private var downloaderDialogView: DownloadApkDialogView? = null

    /**
     * Static state read by other classes; -1 in the game id fields means no game has been chosen
     * yet.
     */
    companion object {
        var activity: HomeActivity? = null
        var homeCallback: HomeCallback? = null
        var GAME_ID = -1
        @JvmField
        var GAME_ID_CONSTANT = -1
        /**
         * Set only on the first click after GAME_ID was still -1; isMainOrLogin compares it with
         * GAME_ID to tell a repeat pick from a switch.
         */
        var QUEUED_GAME_ID = -1
        var GAME_LOGIN_ICON: String? = null
        var GAME_NAME_TITLE: String? = null
        var GAME_LOADING: String? = null
        /**
         * GAME_IS_CLOSE and GAME_STATUS are set false whenever the activity is hidden while
         * FloatingService runs, and true again in onResume.
         */
        var GAME_IS_CLOSE = true
        var GAME_STATUS = true

        private fun newIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }

        /**
         * Returns the package's own launch intent, so intentToFlags brings the app's task forward
         * instead of naming this class.
         */
        private fun newIntentFlags(context: Context): Intent {
            MyLog.e("floating","----------" + context.packageName + "--------------")
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            return intent
        }

        fun intentTo(context: Context) {
            context.startActivity(newIntent(context))
        }

        fun intentToFlags(context: Context) {
            context.startActivity(newIntentFlags(context))
        }

        const val REQUEST_MANAGE_OVERLAY_PERMISSION = 0
        const val REQUEST_START_GAME = 1001
    }

    private var alertView: AlertView? = null
    /**
     * Tab order is fixed: index 0 is home and index 1 is mine; imageList, unImageList and
     * fragments must keep the same order.
     */
    private val titleList by lazy { arrayListOf("首页", "我的") }

    private val imageList by lazy {
        arrayListOf(resources.getDrawable(R.mipmap.ic_home_choice),
                resources.getDrawable(R.mipmap.ic_mine_choice))
    }
    private val unImageList by lazy {
        arrayListOf(resources.getDrawable(R.mipmap.ic_home_unchoice),
                resources.getDrawable(R.mipmap.ic_mine_unchoice))
    }

    /**
     * fragments[1] is the mine page, which isMainOrLogin passes to LoginActivity.
     */
    private val fragments by lazy {
        arrayListOf<Fragment>(HomeFragment.newInstance(),
                MineFragment.newInstance())
    }
    private val mAdapter by lazy { HomeFragmentAdapter(supportFragmentManager, titleList, fragments) }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onAdapterClick(gameId: Int, gameLoading: List<String>, gameLogo: String, gameNameTitle: String) {
        if (GAME_ID == -1) {
            QUEUED_GAME_ID = gameId
        }
        GAME_ID = gameId
        Account.gameId = gameId
        GAME_NAME_TITLE = gameNameTitle
        GAME_LOGIN_ICON = gameLogo
        GAME_LOADING = gameLoading[0]
        MyLog.e("gameid GAME_ID", "gameid" + GAME_ID)
        MyLog.e("gameid GAME_ID", "gameided" + QUEUED_GAME_ID)

        ConstantUtils.maiGameStartInto(this)
        // Runs after the static fields are set, because isMainOrLogin and the float service read
        // them.
        isMainOrLogin()
    }

    /**
     * These three stay empty unless the launching intent carried update extras, and while empty
     * choiceDownload shows nothing.
     */
    private var isDownload = ""
    private var downEds = ""
    private var downUrl = ""

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * Restyles the tab being left as unselected; the selected one is styled in onTabSelected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        setTabStyle(unselectedIndex = tab!!.position)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Position 1 is the mine tab, the only one that triggers maiOnClickMine.
        if (tab?.position == 1) {
            ConstantUtils.maiOnClickMine(this)
        }
        setTabStyle(tab!!.position)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        this.supportActionBar?.hide()
        ImmersionBar.with(this).apply {
            init()
            statusBarDarkFont(true)
            init()
        }
        activity = this
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ConstantUtil(this)
        MemoryPermission.activity = this
        downloaderDialogView = DownloadApkDialogView(this)
        // The overlay request runs only when MemoryPermission's check passes; its result comes
        // back in onActivityResult under REQUEST_MANAGE_OVERLAY_PERMISSION.
        if (MemoryPermission.getIntentcheckPermissions()) {
            getFloatingPerm()

        }
        // A stored user id means the user is logged in; startForegroundService is needed from API
        // 26 onward to start the service in the background.
        if (PrefAppStore.getGameUserId(this) != null) {
            MyLog.e("startconnection","into")
            MainApp.setStatusInfo(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this@HomeActivity, HeartFloatService::class.java))
            } else {
                startService(Intent(this@HomeActivity, HeartFloatService::class.java))
            }
        }

        // isDownload chooses the dialog in choiceDownload: "1" gives one without a second button,
        // "0" one with a "知道了" button.
        isDownload = intent.getStringExtra("isDownload") ?: ""
        downEds = intent.getStringExtra("downEds") ?: ""
        downUrl = intent.getStringExtra("downUrl") ?: ""
        MyLog.e("downurl", downUrl)

        mViewPager.adapter = mAdapter
        initTab()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs once the window is attached, so the display metrics are read from a live window.
        initWindowWidthAndHeight()
    }

    private fun initTab() {
        mTabLayout.tabMode = TabLayout.MODE_FIXED
        mTabLayout.setSelectedTabIndicatorHeight(0)
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
        mViewPager.offscreenPageLimit = 2
        ViewCompat.setElevation(mTabLayout, 10f)
        mTabLayout.setupWithViewPager(mViewPager)
        var size: Int = titleList.size
        // Wires each tab's custom view by hand: the title text plus a tinted color and icon, with
        // tab 0 drawn as selected and the rest as unselected.
        for (i in 0 until size) {
            var tabItem = mTabLayout.getTabAt(i)
            if (tabItem != null) {
                tabItem.setCustomView(R.layout.item_tab_layout_custom)
                var textView: TextView = tabItem.customView!!.findViewById(R.id.tv_menu_item)
                textView.text = titleList[i]

                //默认第一个首页选中
                textView.setTextColor(textView.resources.getColor(if (i == 0) R.color.color_44D2FF else R.color.color_999999))
                // For i other than 0 this always loads unImageList[1], which matches the layout
                // only while there are two tabs.
                Glide.with(this).load(if (i == 0) imageList[0] else unImageList[1])
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
                        .into(tabItem.customView!!.findViewById<ImageView>(R.id.iv_menu_item))

            }
        }
        var tabItem = mTabLayout.getTabAt(0)
        // Marks the first tab selected before the listener is attached, so no onTabSelected call
        // fires for the initial state.
        tabItem!!.customView!!.isSelected = true
        mTabLayout.setOnTabSelectedListener(this)
    }

    /**
     * The fields are not cleared after use, so each onResume that passes the permission check can
     * show the dialog again.
     */
    private fun choiceDownload() {
        if (isDownload.equals("1")) {
            createUpdateDialog(downEds, downUrl)
        } else if (isDownload.equals("0")) {
            createUpdateDialog(downEds, downUrl, "知道了")
        }
    }

    /**
     * forceUpdate is passed as the dialog's cancel text; null leaves the sheet with the confirm
     * entry only.
     */
    private fun createUpdateDialog(dialogContext: String, urlPath: String, forceUpdate: String? = null) {
        val alertView = AlertDialogView("发现新版本", dialogContext, forceUpdate, arrayOf("确认"),
                null, this, AlertDialogView.Style.ActionSheet, object : com.bigkoo.alertview.OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                when (position) {
                    0 -> {
                        //确定升级
                        downloaderDialogView!!.show()
                        // The progress dialog is shown before the download starts, because the
                        // first progress message already calls updateProgress on it.
                        requestUpdate(urlPath)
                    }
                    1 -> {
                        isMainOrLogin()
                    }
                }
            }
        })
        alertView.show()
    }

    /**
     * A new Downloader is built on each confirm, and the lazy listener is registered with it
     * before download() begins.
     */
    private fun requestUpdate(downPath: String) {
        val mDownloader = downloadApkUrlPath(this, downPath)
        mDownloader.register(downloadListener)
        mDownloader.download()
    }

    private val downloadListener by lazy {
        object : DownloadListener {
            override fun onDownloadStatus(status: String) {

            }

            /**
             * Posts through mHandler so that the dialog is updated on the thread that created the
             * handler; obj carries the completed amount and arg1 the total, and only obj is shown.
             */
            override fun onDownloadSize(size: Int, complete: Int) {
                val message = Message.obtain()
                message.what = 1003
                message.obj = complete
                message.arg1 = size
                mHandler.sendMessage(message)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1003)
                downloaderDialogView!!.updateProgress("${msg.obj}")
        }
    }

    private fun downloadApkUrlPath(context: Context, urlPath: String): Downloader {
        // The substring keeps the leading slash so it can be appended directly to the storage
        // path; for example, "a/b/app.apk" gives "/app.apk". A URL with no slash makes lastIndexOf
        // return -1, and substring then throws.
        val fileName = urlPath.substring(urlPath.lastIndexOf("/"))
        return Downloader(context, urlPath, Environment.getExternalStorageDirectory().toString() + fileName, 1) //Download path
    }

    /**
     * Pass either index (selected) or unselectedIndex; when both are given, index wins. Selected
     * means blue, bold, the imageList icon; unselected means grey, regular, the unImageList icon.
     */
    private fun setTabStyle(index: Int = -1, unselectedIndex: Int = -1) {
        var tabItem = mTabLayout.getTabAt(if (index != -1) index else unselectedIndex)
        if (tabItem != null) {
            var textName: TextView = tabItem.customView!!.findViewById(R.id.tv_menu_item)
            textName.setTextColor(resources.getColor(if (index != -1) R.color.color_44D2FF else R.color.color_999999))
            Glide.with(this).load(if (index != -1) imageList[index] else unImageList[unselectedIndex])
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop()
                    .into(tabItem.customView!!.findViewById<ImageView>(R.id.iv_menu_item))
            tabItem.customView!!.findViewById<TextView>(R.id.tv_menu_item).typeface = if (index != -1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * 主页进入游戏逻辑或者登录是否处理按钮
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun isMainOrLogin() {
        // Logged in: either hand the pick to a running float service or get it started. Not logged
        // in: go to login.
        if (PrefAppStore.getGameUserId(this) != null) {
            FloatingService.floatView?.visibility = View.VISIBLE
            if (FloatingService.isStartedService) {
                // When GAME_ID still equals QUEUED_GAME_ID, the same game was picked again, so
                // only a toast appears and the service is left alone.
                if (GAME_ID != QUEUED_GAME_ID) {
                    homeCallback = FloatingService.floatService
                    homeCallback?.onSwitchClick()
                } else {
                    Toast.makeText(this@HomeActivity, "当前游戏已在排队", Toast.LENGTH_SHORT).show()
                }
            } else {
                //create unhome float
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without overlay permission the float service is not started; the user is
                    // sent to the system settings page, and the result returns to
                    // onActivityResult.
                    if (!Settings.canDrawOverlays(this)) {
                        Toast.makeText(this@HomeActivity, "当前无权限，请授权", Toast.LENGTH_SHORT).show()
                        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.packageName)), REQUEST_MANAGE_OVERLAY_PERMISSION)
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(Intent(this@HomeActivity, FloatingService::class.java))

                        } else {

                            startService(Intent(this@HomeActivity, FloatingService::class.java))
                        }

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(Intent(this@HomeActivity, FloatingService::class.java))

                    } else {
                        startService(Intent(this@HomeActivity, FloatingService::class.java))
                    }
                }
            }
        } else {
            // Login is offered only when MemoryPermission's check passes; otherwise the click does
            // nothing more.
            if (MemoryPermission.getIntentcheckPermissions()) {
                if (fragments.isNotEmpty()) {
                    LoginActivity.loginActivity(fragments[1])

                } else {
                    ConstantUtils.getAlertStatusToken(this)
                }
            }
        }
    }

    /**
     * Asks for the overlay permission only when it is missing, so calling it again after a grant
     * has no effect.
     */
    fun getFloatingPerm() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this@HomeActivity, "当前无权限，请授权", Toast.LENGTH_SHORT).show()
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.packageName)), REQUEST_MANAGE_OVERLAY_PERMISSION)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AlertView(null, "请您允许开启相关权限，否则将会影响您的使用", "知道了", arrayOf("确认"),
                null, this, AlertView.Style.Alert, OnItemClickListener { o: Any?, position: Int ->
            when (position) {
                -1 -> {
                    MemoryPermission.getIntentcheckPermissions()
                }
                0 -> {
                    MemoryPermission.getIntentcheckPermissions()
                }
            }
        })
    }

    /**
     * Any trim level while the float service runs is treated as leaving the screen, with the same
     * state change as the back key and KeyReceiver.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (FloatingService.isStartedService) {

            FloatingService.imageV?.visibility = View.GONE
            GAME_IS_CLOSE = false
            GAME_STATUS = false
            // Throws if relativeL is null while isStartedService is true.
            FloatingService.relativeL!!.tag = "choice"
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the whole task to the background instead of finishing, so the activity and its
            // static state survive.
            this.moveTaskToBack(true)
            //不执行父类点击事件
            if (FloatingService.isStartedService) {
                //释放显示
                FloatingService.imageV?.visibility = View.GONE
                GAME_IS_CLOSE = false
                GAME_STATUS = false
                FloatingService.relativeL!!.tag = "choice"
            }
            // Returning true consumes the key, so the default back handling never runs.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e("onactivityresult","requestCode="+requestCode+"resultCode="+resultCode)
        // The three request codes are checked on their own, so each result runs only its own
        // block.
        if (requestCode == REQUEST_START_GAME) {

            MainApp.setStatusInfo(this)
            Account.endGameTime = Date().time
        }

        if (requestCode == REQUEST_MANAGE_OVERLAY_PERMISSION) {
            if (!Settings.canDrawOverlays(this)) {
                ConstantUtils.permissionSuspendedDisagree(this)
                Toast.makeText(this@HomeActivity, "授权失败", Toast.LENGTH_SHORT).show()
            } else {
                ConstantUtils.permissionSuspendedAgree(this)
                // The update dialog waits until overlay permission is granted, and is checked
                // again on every resume.
                choiceDownload()
                Toast.makeText(this@HomeActivity, "授权成功", Toast.LENGTH_SHORT).show()
            }
        }
        // After a login, the same status setup and heartbeat service start run as in onCreate for
        // an already stored user.
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            MyLog.e("paramss","into")
            MainApp.setStatusInfo(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this@HomeActivity, HeartFloatService::class.java))
            } else {
                startService(Intent(this@HomeActivity, HeartFloatService::class.java))
            }
        }
    }


    private fun initWindowWidthAndHeight() {
        val dm: DisplayMetrics = this.resources.getDisplayMetrics()
        Account.screen_H = dm.widthPixels
        Account.screen_W = dm.heightPixels
        MyLog.e("------>width", "" + Account.screen_W)
    }

    override fun onStart() {
        super.onStart()
        MobclickAgent.onEvent(this, "gamelist_into", ConstantUtils.getMapMAI(this))

        // 注销上一次注册的BroadcastReceiver
        keyReceiver?.let { unregisterReceiver(it) }
        // 创建BroadcastReceiver
        keyReceiver = KeyReceiver()
        // 创建意图过滤器
        val filter = IntentFilter()
        // 设置过滤器action
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // 动态注册BroadcastReceiver
        registerReceiver(keyReceiver, filter)

    }

    override fun onError(requestType: String, err: String) {
        TODO("not implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (keyReceiver != null) {
            unregisterReceiver(keyReceiver)
        }

    }

    override fun onResume() {
        super.onResume()
        // The update dialog is shown only once MemoryPermission's check passes.
        if (MemoryPermission.getIntentcheckPermissions()) {
            choiceDownload()
        }
        // Coming back to the front re-enables the game flags that the hide paths cleared, but only
        // while the float service runs.
        if (FloatingService.isStartedService) {
            GAME_IS_CLOSE = true
            GAME_STATUS = true
        }

    }

    /**
     * Registered at runtime in onStart; it performs the same hide step as onKeyDown and
     * onTrimMemory, and does nothing while FloatingService is not started.
     */
    class KeyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (FloatingService.isStartedService) {
                //释放显示
                FloatingService.imageV?.visibility = View.GONE
                GAME_IS_CLOSE = false
                GAME_STATUS = false
                FloatingService.relativeL!!.tag = "choice"
            }

        }
    }
}
