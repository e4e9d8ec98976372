/*
 * Shows two alert dialogs, asks UIHandler to show a server-busy dialog, and sends analytics events
 * through Umeng's MobclickAgent. Each event method builds its parameters with getMapMAI, or
 * getMapMAIJni for JNI errors. Those builders read shared global state: Account.userId,
 * Account.nickName, HomeActivity.GAME_ID, HomeActivity.GAME_NAME_TITLE, and a device id from
 * Utility.getGenerateUUID. The device id is always taken from ConstantContext.activityConstant,
 * not from the context passed in. So the account and game fields must be set before an event is
 * sent, or their keys are left out. After each event, a line is written with tag "maidian" through
 * MyLog.e; the two dialog methods share the alertView field.
 */
package com.lorranex.cloudgame.utils

import android.app.Activity
import android.app.Service
import android.content.Context
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.LoginActivity
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.activitis.HomeActivity
import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.models.Account
import com.umeng.analytics.MobclickAgent
import kotlin.jvm.JvmStatic

/**
 * 常量类
 */
object ConstantUtils {
    /**
     * Shared by every dialog built here. Each call replaces it; the click listeners dismiss the
     * dialog that was clicked.
     */
    var alertView: AlertView? = null

    /**
     * 发送消息 23 给 UIHandler
     *
     * @param activity
     */
    @JvmStatic
    fun getErrorAlertView(activity: Activity?) {
        // Each call builds a new UIHandler for the given activity. The message carries only the
        // DISPLAY_UI_DIALOG_SERVER_BUSY code, with no payload, so UIHandler decides what is shown.
        val handler = UIHandler(activity)
        val message = handler.obtainMessage(UIHandler.DISPLAY_UI_DIALOG_SERVER_BUSY)
        handler.sendMessage(message)
    }

    /**
     * 查询账户状态
     *
     * @param activity
     */
    @JvmStatic
    fun getAlertStatus(activity: Activity?, string: String) {
        // The parameter is nullable, but the !! makes a null activity throw NullPointerException
        // before any dialog is built. Element 0 of float_alert_5 is the format pattern that
        // receives string. Element 1 is the label of the only button.
        val format =
            String.format(activity!!.resources.getStringArray(R.array.float_alert_5)[0], string)
        val destroy = arrayOf(activity.resources.getStringArray(R.array.float_alert_5)[1])
        alertView = AlertView(null, format, null, destroy, null,
            activity, AlertView.Style.Alert, OnItemClickListener { o, position ->
                when (position) {
                    -1 -> {
                        (o as AlertView).dismiss()
                    }
                    // Both branches only dismiss, so position -1 and the button at position 0
                    // behave the same. Any other position is ignored and leaves the dialog open.
                    0 -> {
                        (o as AlertView).dismiss()
                    }
                }
            })
        if (alertView != null) {
            alertView!!.show()
        }
    }

    /**
     * Builds an action-sheet dialog with one fixed button that sends the user to log in again.
     * Like getAlertStatus, it replaces the shared alertView before showing it.
     */
    @JvmStatic
    fun getAlertStatusToken(activity: BaseActivity) {
        val destroy = arrayOf("确定")
        alertView = AlertView(null,
            "您的登录信息出现异常，请重新登录",
            null, destroy, null,
            activity, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
                if (position == 0) {
                    // Login is started before the dismiss. Any position other than 0 starts no
                    // login and leaves the sheet showing.
                    LoginActivity.loginActivity(activity)
                    (o as AlertView).dismiss()
                }
            })
        if (alertView != null) {
            alertView!!.show()
        }
    }

    /**
     * 埋点 JNI 调用错误
     *
     * @param jniTag
     */
    @JvmStatic
    fun maiJniError(jniTag: String, jniError: String) {
        // The event is recorded against GameActivity.gameActivity as its context, and jniTag is
        // the event id. The parameters, including jniError, come from getMapMAIJni.
        MobclickAgent.onEvent(
            GameActivity.gameActivity,
            jniTag,
            getMapMAIJni(ConstantContext.activityConstant, jniError)
        )
        MyLog.e("maidian", "jni")
    }

    /**
     * 埋点 参数
     *
     * @param activity
     * @return
     */
    @JvmStatic
    fun getMapMAIJni(activity: Activity?, jniError: String): MutableMap<String, String> {
        // Builds the same keys as getMapMAI plus error_jni. Example: userId 42, nickName null,
        // GAME_ID -1, title "" gives MAI_GAME_USERID "42", MAI_GAME_DEVICEID and error_jni only.
        // Each optional key is simply left out, never set to an empty value.
        val map: MutableMap<String, String> = HashMap()
        if (Account.userId != null) {
            // Appending "" turns the id into its string form, so the map holds only strings.
            map["MAI_GAME_USERID"] = Account.userId.toString() + ""
        }
        val generateUUID = Utility.getGenerateUUID(activity)
        map["MAI_GAME_DEVICEID"] = generateUUID
        if (Account.nickName != null) {
            map["MAI_GAME_NICKNAME"] = Account.nickName!!
        }
        // -1 marks "no game chosen"; at that value the game id key is not sent.
        if (HomeActivity.GAME_ID != -1) {
            map["MAI_GAMEID"] = HomeActivity.GAME_ID.toString() + ""
        }
        // A null title and an empty title are both skipped, so MAI_GAMETITLE is never sent as an
        // empty string.
        if (HomeActivity.GAME_NAME_TITLE != null && HomeActivity.GAME_NAME_TITLE!!.length != 0) {
            map["MAI_GAMETITLE"] = HomeActivity.GAME_NAME_TITLE!!
        }
        //保存参数
        map["error_jni"] = jniError
        return map
    }

    @JvmStatic
    fun getMapMAI(activity: Activity?): MutableMap<String, String> {
        // Used by every event method below. The activity is used only to obtain the device id, and
        // every caller here passes ConstantContext.activityConstant.
        val map: MutableMap<String, String> = HashMap()
        if (Account.userId != null) {
            map["MAI_GAME_USERID"] = Account.userId.toString() + ""
        }
        val generateUUID = Utility.getGenerateUUID(activity)
        map["MAI_GAME_DEVICEID"] = generateUUID
        if (Account.nickName != null) {
            map["MAI_GAME_NICKNAME"] = Account.nickName!!
        }
        if (HomeActivity.GAME_ID != -1) {
            map["MAI_GAMEID"] = HomeActivity.GAME_ID.toString() + ""
        }
        if (HomeActivity.GAME_NAME_TITLE != null && HomeActivity.GAME_NAME_TITLE!!.length != 0) {
            map["MAI_GAMETITLE"] = HomeActivity.GAME_NAME_TITLE!!
        }
        return map
    }

    @JvmStatic
    fun getMapMAILoading(): MutableMap<String, String> {
        // Same as getMapMAI but without MAI_GAME_DEVICEID, so it needs no activity.
        val map: MutableMap<String, String> = HashMap()
        if (Account.userId != null) {
            map["MAI_GAME_USERID"] = Account.userId.toString() + ""
        }
        if (Account.nickName != null) {
            map["MAI_GAME_NICKNAME"] = Account.nickName!!
        }
        if (HomeActivity.GAME_ID != -1) {
            map["MAI_GAMEID"] = HomeActivity.GAME_ID.toString() + ""
        }
        if (HomeActivity.GAME_NAME_TITLE != null && HomeActivity.GAME_NAME_TITLE!!.length != 0) {
            map["MAI_GAMETITLE"] = HomeActivity.GAME_NAME_TITLE!!
        }
        return map
    }

    /**
     * change_line_y
     *
     * @param activity
     */
    @JvmStatic
    fun maiChangeLineY(activity: Service?) {
        // The Service serves only as the Context for the event. The parameter map still depends on
        // ConstantContext.activityConstant.
        MobclickAgent.onEvent(activity, "change_line_y", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "CHANGE_LINE_Y")
    }

    /**
     * change_line_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiChangeLineN(activity: Service?) {
        MobclickAgent.onEvent(activity, "change_line_n", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "CHANGE_LINE_N")
    }

    /**
     * line_success_into
     *
     * @param activity
     */
    @JvmStatic
    fun maiLineSuccessInto(activity: Service?) {
        MobclickAgent.onEvent(activity, "line_success_into", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "LINE_SUCCESS_INTO_Y")
    }

    /**
     * line_success_quit
     *
     * @param activity
     */
    @JvmStatic
    fun maiLineSuccessQuit(activity: Service?) {
        MobclickAgent.onEvent(activity, "line_success_quit", getMapMAI(ConstantContext.activityConstant))
        // The log label reads LINE_SUCCESS_INTO_N while the event id is line_success_quit. Search
        // the logs by the label, and analytics by the event id.
        MyLog.e("maidian", "LINE_SUCCESS_INTO_N")
    }

    /**
     * quit_line_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiQuitLineN(activity: Service?) {
        // This and the neighbouring line methods differ only in event id and log label. They all
        // take a Service and share the same parameter map.
        MobclickAgent.onEvent(activity, "quit_line_n", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "QUIT_LINE_N")
    }

    /**
     * quit_line_y
     *
     * @param activity
     */
    @JvmStatic
    fun maiQuitLineY(activity: Service?) {
        MobclickAgent.onEvent(activity, "quit_line_y", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "QUIT_LINE_Y")
    }

    /**
     * line_loading_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiLineLoadingN(activity: Service?) {
        MobclickAgent.onEvent(activity, "line_loading_n", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "LINE_LOADING_N")
    }

    /**
     * line_connected_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiLineConnectedN(activity: Service?) {
        MobclickAgent.onEvent(activity, "line_connected_n", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "LINE_CONNECTED_N")
    }

    /**
     * permission_access_agree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionAccessAgree(activity: Activity?) {
        // The permission events take an Activity as context. Each pair of agree and disagree
        // methods sends the same parameters and differs only in event id.
        MobclickAgent.onEvent(
            activity,
            "permission_access_agree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_ACCESS_AGREE")
    }

    /**
     * permission_access_disagree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionAccessDisagree(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "permission_access_disagree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_ACCESS_DISAGREE")
    }

    /**
     * permission_memory_agree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionMemoryAgree(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "permission_memory_agree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_MEMORY_AGREE")
    }

    /**
     * permission_memory_disagree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionMemoryDisagree(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "permission_memory_disagree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_MEMORY_DISAGREE")
    }

    /**
     * permission_suspended_agree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionSuspendedAgree(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "permission_suspended_agree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_SUSPENDED_AGREE")
    }

    /**
     * permission_suspended_disagree
     *
     * @param activity
     */
    @JvmStatic
    fun permissionSuspendedDisagree(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "permission_suspended_disagree",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "PERMISSION_SUSPENDED_DISAGREE")
    }

    /**
     * game_start_into
     *
     * @param activity
     */
    @JvmStatic
    fun maiGameStartInto(activity: Activity?) {
        // Sent when a game start is entered; the parameters include MAI_GAMEID only while
        // HomeActivity.GAME_ID is not -1.
        MobclickAgent.onEvent(activity, "game_start_into", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "GAME_START_INTO")
    }

    /**
     * onclick_mine
     *
     * @param activity
     */
    @JvmStatic
    fun maiOnClickMine(activity: Activity?) {
        MobclickAgent.onEvent(activity, "onclick_mine", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "ONCLICK_MINE")
    }

    /**
     * game_await_start_into
     *
     * @param activity
     */
    @JvmStatic
    fun maiGameStartIntoNo(activity: Activity?) {
        // Logs the same GAME_START_INTO label as maiGameStartInto, so the two are told apart only
        // by their event ids.
        MobclickAgent.onEvent(activity, "game_await_start_into", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "GAME_START_INTO")
    }

    /**
     * register_return_main_y
     *
     * @param activity
     */
    @JvmStatic
    fun maiLoginSuccess(activity: Activity?) {
        // Despite the method name, the event id sent is register_return_main_y. maiLoginFail below
        // sends register_return_main_n.
        MobclickAgent.onEvent(activity, "register_return_main_y", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "REGISTER_RETURN_MAIN_Y")
    }

    /**
     * register_return_main_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiLoginFail(activity: Activity?) {
        MobclickAgent.onEvent(activity, "register_return_main_n", getMapMAI(ConstantContext.activityConstant))
        MyLog.e("maidian", "REGISTER_RETURN_MAIN_N")
    }

    /**
     * register_sendcode_y
     *
     * @param activity
     */
    @JvmStatic
    fun maiLoginSendCodeSuccess(activity: Activity?) {
        // Event id register_sendcode_y records a successful code send; the _n variant below
        // records a failed one.
        MobclickAgent.onEvent(
            activity,
            "register_sendcode_y",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "REGISTER_SENDCODE_Y")
    }

    /**
     * register_sendcode_n
     *
     * @param activity
     */
    @JvmStatic
    fun maiLoginSendCodeFail(activity: Activity?) {
        MobclickAgent.onEvent(
            activity,
            "register_sendcode_n",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "REGISTER_SENDCODE_N")
    }

    /**
     * onclick_nickname_and_headicon
     *
     * @param context
     */
    @JvmStatic
    fun maiOnClickNameIcon(context: Context?) {
        // Accepts any Context, so it can be called from outside an Activity. The device id still
        // comes from ConstantContext.activityConstant.
        MobclickAgent.onEvent(
            context,
            "onclick_nickname_and_headicon",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "ONCLICK_NICKNAMEAND_HEADICON")
    }

    /**
     * onclick_jiaozi_question
     *
     * @param context
     */
    @JvmStatic
    fun maiOnClickJiaoZi(context: Context?) {
        // Same pattern as the method above, with event id onclick_jiaozi_question and its own log
        // label.
        MobclickAgent.onEvent(
            context,
            "onclick_jiaozi_question",
            getMapMAI(ConstantContext.activityConstant)
        )
        MyLog.e("maidian", "ONCLICK_JIAOZI_QUESTION")
    }
}
