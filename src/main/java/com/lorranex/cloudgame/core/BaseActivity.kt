/*
 * A common parent for screens. It registers each activity with AppManager on creation and reports
 * resume and pause to Umeng's MobclickAgent analytics. It also gives empty defaults for the
 * BaseApiCallback result hooks, so subclasses override only what they need. setStatusInfo wipes
 * the default shared preferences while carrying over three values.
 */
package com.lorranex.cloudgame.core

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatActivity

import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Utility
import com.umeng.analytics.MobclickAgent

/**
 * Desc:统一activity基本父类
 * UUID设置
 */
abstract class BaseActivity :AppCompatActivity(),BaseApiCallback{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().addActivity(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
    // 清空偏好设置，只保留UUID、QQ群和问题链接
    fun setStatusInfo(activity: Activity?) {
        // All three kept values are read before the clear below, since reading them afterwards
        // would return whatever remains once the file is emptied.
        val strCode = Utility.getGenerateUUID(activity)
        MyLog.i("获取配置信息参数 UUID deviceId splash", "deviceId :" + Account.deviceId)
        val strqq =PrefAppStore.getGameQqGroup(activity)
         val  strUrl =PrefAppStore.getGameQuestionUrl(activity)
        // The default preferences are cleared through HomeActivity.activity, not the passed
        // activity. commit() writes synchronously, so the clear is finished before the saved
        // values are written back.
        PreferenceManager.getDefaultSharedPreferences(HomeActivity.activity).edit().clear().commit()
        PrefAppStore.setPrefGrnerateUuid(activity,strCode)
        PrefAppStore.setGameQqGroup(activity,strqq)
        PrefAppStore.setGameQuestionUrl(activity,strUrl)
    }

    /**
     * Left empty on purpose, so a subclass that ignores API results needs no override.
     */
    override fun onSuccess(requestType: String, result: String) {

    }

    override fun onFail(requestType: String, err: String) {
    }

}
