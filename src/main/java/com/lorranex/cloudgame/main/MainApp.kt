/*
 * Sets up process-wide state when the app starts and restores a saved login session. The init
 * block runs when the Application object is constructed, before attachBaseContext and onCreate,
 * and sets the environment and the default refresh header and footer. attachBaseContext installs
 * MultiDex. onCreate publishes the instance and starts the login and analytics libraries.
 * setStatusInfo reads back the values that Account.setAccountData saved in PrefAppStore and writes
 * them into the shared Account object.
 */
package com.lorranex.cloudgame.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.api.EnvConfig
import com.lorranex.cloudgame.core.WebSocketConnectionClient
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.StringUtils
import com.lorranex.cloudgame.utils.Utility
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.reactivex.plugins.RxJavaPlugins

class MainApp : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var application: Application? = null
        @JvmField
        val TAG_HTTP = "tag_http"
        var isDebug = false
        //webschocket 连接云端的socket
        var client: WebSocketConnectionClient = WebSocketConnectionClient()

        /**
         * Lets a restarted process get its session back without logging in again. Before this
         * runs, the Account fields it fills hold only their defaults.
         */
        fun setStatusInfo(activity : Activity){
            // Logs the values from before the reload.
            MyLog.i("获取配置信息参数 gameuserid splash loading", "userId :${Account.userId}")
            MyLog.i("获取配置信息参数 gameuserid splash loading"," Account.gsmAddr :${Account.gsmAddr}")

            //读取本地存储的用户数据
            Account.gsmPort = PrefAppStore.getGsmAddrPortCoustor(activity)
            Account.gsmAddr = PrefAppStore.getGsmAddrCoustor(activity)
            Account.regionId = PrefAppStore.getRegionIdCoustor(activity)
            Account.userId = PrefAppStore.getGameUseridCoustor(activity)
            MyLog.i("获取配置信息参数 gameuserid splash loading", "userId :${Account.userId}")
            // Replaces res with the app's version name, even though setAccountData put the
            // server's res there.
            Account.res = StringUtils.getVersionName(activity)
            Account.token = PrefAppStore.getGameToken(activity)
            // The device id comes from Utility, not from preferences.
            Account.deviceId = Utility.getGenerateUUID(activity)
            MyLog.i("获取配置信息参数 UUID deviceId splash","deviceId :${Account.deviceId}")
            Account.qqGroup = PrefAppStore.getGameQqGroup(activity)
            Account.questionUrl = PrefAppStore.getGameQuestionUrl(activity)

            //用户登录的头像和姓名
            Account.headIcon = PrefAppStore.getGameHeadIcon(activity)
            Account.nickName = PrefAppStore.getGameNickName(activity)
        }
    }

    init {
        // Set in the constructor, so it is in place before any other lifecycle callback runs.
        EnvConfig.env = 4
        // The creators are registered statically, so every SmartRefreshLayout made later without
        // its own header or footer gets these Translate-style classic views.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator({ context, layout ->
            layout.setPrimaryColorsId(R.color.layout_default_color, R.color.color_666666)//全局设置主题颜色
            ClassicsHeader(context)
                .setSpinnerStyle(SpinnerStyle.Translate)
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator({ context, layout ->
            ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate)
        })
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run right after super so that classes in secondary dex files can load.
        MultiDex.install(this)

    }


    override fun onCreate() {
        super.onCreate()
        application = this
        // Debug mode is turned on unconditionally, whatever isDebug holds.
        OneKeyLoginManager.getInstance().setDebug(true)

        //友盟初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        // Once a handler is set, RxJava hands undeliverable errors to it instead of rethrowing
        // them. This handler prints a fixed message and drops the Throwable.
        RxJavaPlugins.setErrorHandler {
            println("error   rxjava")
        }
    }


    }
