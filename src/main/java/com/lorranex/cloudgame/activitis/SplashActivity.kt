/*
 * Runs a splash screen that asks for three runtime permissions and, once they are settled, opens
 * SingleGameActivity after a three-second delay. RxPermissions reports each permission on its own,
 * so grants are counted per round, while refusals open one of two lazily built dialogs that either
 * ask again or send the user to the app's settings page. As a BaseApiCallback it also handles
 * "config", "getUserinfo" and "devicelogin" replies: config entries fill update fields and shared
 * values, then user info is fetched, and its reply leads to the same delayed launch. The single
 * handler holds each pending launch, and onDestroy clears it.
 */
package com.lorranex.cloudgame.activitis

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.BuildConfig
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.ConfigModel
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.ConstantUtil
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Utility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

@RequiresApi(Build.VERSION_CODES.M)
class SplashActivity : BaseActivity(), BaseApiCallback {

    /**
     * Counts grants in the current permission round and is compared with 3, the number of
     * permissions requested.
     */
    private var grantedCount: Int = 0
    private var rxPermissions: RxPermissions? = null
    /**
     * Set from the "client_ver" config entry only when a newer build with a non-empty URL is
     * offered; otherwise it keeps its empty default.
     */
    private var isDownload: String = ""
    private var downEds: String = ""
    private var downUrl: String = ""
    private var alertView: AlertView? = null
    /**
     * Posts every delayed launch so that onDestroy can drop any that have not run yet.
     */
    private val handler = Handler()

    /**
     * 点击设置重新拉起授权弹框
     */
    private val alertAgainInquiryView: AlertView by lazy {
        // Built on first use; positions -1 and 0 both run a fresh permission round.
        AlertView(
            null,
            "请您允许开启相关权限，否则将会影响您的使用",
            "知道了",
            arrayOf("确认"),
            null,
            this,
            AlertView.Style.Alert,
            OnItemClickListener { o, position ->
                when (position) {
                    -1 -> {
                        requestPermissionList()
                    }
                    0 -> {
                        requestPermissionList()
                    }
                }
            })
    }

    /**
     * 点击设置拉起设置页
     */
    private val alertSettingView: AlertView by lazy {
        // Position -1 and position 0 both open this app's system details page.
        AlertView(
            null,
            "请您在<设置>中开启相关权限，否则将会影响您的使用。",
            "知道了",
            arrayOf("去设置"),
            null,
            this,
            AlertView.Style.Alert,
            OnItemClickListener { o, position ->
                when (position) {
                    -1, 0 -> {
                        val settingIntent =
                            Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        settingIntent.data = Uri.fromParts("package", packageName, null)
                        // The request code is matched in onActivityResult, which is what resumes
                        // the flow after the user comes back.
                        startActivityForResult(settingIntent, SingleGameActivity.REQUEST_PERMISSION_SETTING)
                    }
                }
            })
    }


    override fun onFail(requestType: String, err: String) {
        super.onFail(requestType, err)
        when (requestType) {
            "getUserinfo" -> {
                // A failed user-info call regenerates the device id and repeats the same call, so
                // each further failure starts another attempt.
                Account.deviceId = Utility.getGenerateUUID(this)
                GeneralUtils.getUserInfo(this, this)
            }
            "config" -> {
                Toast.makeText(this, err, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onError(requestType: String, err: String) {
        TODO("not implemented")
    }

    override fun onSuccess(requestType: String, result: String) {
        when (requestType) {
            "config" -> {
                Log.i("------", requestType)
                // Entries are handled by key, and keys not listed below are ignored.
                val config = Gson().fromJson(result, ConfigModel::class.java)
                val iterator = config.ret.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    when (item.key) {
                        "client_ver" -> {
                            MyLog.e(
                                "update_game",
                                "code:" + item.code + "url:" + item.url + "force_update:" + item.force_update
                            )
                            MyLog.e(
                                "update_game",
                                (item.code != null).toString()
                            )
                            MyLog.e(
                                "update_game",
                                (BuildConfig.VERSION_CODE < (item.code?.toInt() ?: 0)).toString()
                            )
                            // Example: with VERSION_CODE 5 and an entry code of "7" with a
                            // non-empty URL, the description, URL and force flag are stored; a
                            // null code or a code of 5 or less leaves them unchanged.
                            if (item.code != null && BuildConfig.VERSION_CODE < item.code!!.toInt() && item.url.length > 0) {
                                downEds = item.desc
                                downUrl = item.url
                                isDownload = item.force_update
                            }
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

                // Runs after every config entry has been read, so any stored values are set before
                // user info is requested.
                Account.deviceId = Utility.getGenerateUUID(this)
                GeneralUtils.getUserInfo(this, this)
            }
            "getUserinfo" -> {
                // Both user-info and device-login replies lead to the same delayed launch.
                isMainOrLogin()
            }
            "devicelogin" -> {
                isMainOrLogin()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that the window flag is in place before the content view is
        // attached.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        this.supportActionBar?.hide()

        val bar = ImmersionBar.with(this)
        bar.init()
        bar.hideBar(BarHide.FLAG_HIDE_BAR)
        bar.init()

        Glide.with(this)
            .load(R.mipmap.dde_loading)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(findViewById<ImageView>(R.id.loading))

        // Constructed only for its side effects, since the instance is not kept.
        ConstantUtil(this)
        // Must run before requestPermissionList, which dereferences rxPermissions with !!.
        checkPermissions()
        requestPermissionList()
    }

    override fun onStart() {
        super.onStart()
        MobclickAgent.onEvent(this, "loading_into", ConstantUtils.getMapMAILoading())
    }

    private fun isMainOrLogin(){
        // Each call posts a separate launch, so several triggers in one visit each start the
        // activity and call finish.
        handler.postDelayed({
            val intent = Intent(this@SplashActivity, SingleGameActivity::class.java)
            startActivity(intent)
            finish()
        }, 3000)
    }

    private fun checkPermissions() {
        if (null == rxPermissions) {
            rxPermissions = RxPermissions(this)
        }
    }

    /**
     * 申请权限
     */
    @SuppressLint("CheckResult")
    fun requestPermissionList() {
        grantedCount = 0
        // requestEach emits one result per permission, so this subscriber can run up to three
        // times in one round.
        rxPermissions!!.requestEach(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                // The counter starts again with each request, so only grants of this round count
                // toward the threshold.
                grantedCount++
                if (grantedCount == 3) {
                    // Reached only when all three permissions are granted in this round.
                    MainApp.setStatusInfo(this)
                    isMainOrLogin()
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                //拒绝权限
                if (alertAgainInquiryView.isShowing()) {
                    return@subscribe
                }
                alertAgainInquiryView.show()
            } else {
                //总是不再提示
                if (alertSettingView.isShowing()) {
                    return@subscribe
                }
                alertSettingView.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e("onactivityresult","requestCode=" + requestCode + "resultCode=" + resultCode)
        when (requestCode) {
            // The flow goes on after the settings page returns without checking again whether the
            // permissions were granted.
            SingleGameActivity.REQUEST_PERMISSION_SETTING -> {
                MainApp.setStatusInfo(this)
                isMainOrLogin()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes all pending callbacks, so a queued launch cannot start
        // SingleGameActivity after this activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
