/*
 * Holds the current user's session in process-wide static fields. setAccountData takes a login
 * result, saves its fields to PrefAppStore and copies them here; MainApp.setStatusInfo reloads the
 * same preference keys after a restart. ret is lateinit, so reading it before setAccountData has
 * run throws.
 */
package com.lorranex.cloudgame.models

import android.content.Context

import com.lorranex.cloudgame.BuildConfig
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.utils.MyLog

object Account {

    @JvmStatic var userAccount: UserAccount? = null
    @JvmStatic var region: Region? = null
    @JvmStatic var gameIcon : String? = null

    /**
     * Filled in from the build configuration, not from the server.
     */
    @JvmStatic var gameId : Int? = BuildConfig.GAME_ID
    /**
     * The screen size defaults to 1280x720 until something assigns it.
     */
    @JvmStatic var screen_W :Int = 1280
    @JvmStatic var screen_H :Int = 720
    @JvmStatic var isShowDialog :Boolean = false
    @JvmStatic var gsmAddr: String? = null
    @JvmStatic var res: String? = null
    @JvmStatic var token: String? = null
    @JvmStatic var regionId: String? = null
    @JvmStatic lateinit var ret: Ret
    @JvmStatic var gsmPort: Int? = 0
    @JvmStatic var deviceId: String? = null
    @JvmStatic var qqGroup: String? = null//用户qq群号
    @JvmStatic var endGameTime : Long? = 0
    @JvmStatic var questionUrl: String? = null//题反馈链接

    @JvmStatic var headIcon: String? = null
    @JvmStatic var nickName: String? = null
    @JvmStatic var  userId: String? = null

    /**
     * 设置账户信息*/
    @JvmStatic
    fun setAccountData(result: UserInfoModel, context: Context){

        val ret = result.ret
        MyLog.e("获取配置信息参数 gameuserid", "Login${result.ret?.bind_account?.account_id.toString()}")
        MyLog.e("获取配置信息参数 token", "Login${ret?.token.toString()}")
        PrefAppStore.setGameHeadIcon(context,result.ret?.bind_account?.avatar) //用户头像地址
        PrefAppStore.setGameNickName(context,result.ret?.bind_account?.nickname) //昵称

        PrefAppStore.setGameUseridCoustor(context,ret?.bind_account?.account_id?.toString())
        // With no region, region?.id.toString() gives the text "null", not a null value, and the
        // same holds on the regionId line below.
        PrefAppStore.setRegionIdCoustor(context,ret?.region?.id.toString())
        PrefAppStore.setGsmAddrCoustor(context,ret?.region?.gsm_addr)
        // A missing port is stored as 0, as when no port was ever stored. A null ret throws here,
        // after the avatar, nickname, user id, region id and address are already saved.
        PrefAppStore.setGsmAddrPortCoustor(context,ret!!.region?.gsm_port?:0)
        PrefAppStore.setGameToken(context,ret?.token)
        // Saves the fixed text "isLogin" as a login marker, not a real user id.
        PrefAppStore.setGameUserId(context, "isLogin")//是否登陆
        userId = ret?.bind_account?.account_id?.toString()
        regionId = ret?.region?.id.toString()
        gsmAddr = ret?.region?.gsm_addr
        gsmPort = ret?.region?.gsm_port?:0
        token = ret?.token
        // ret can't be null here, since the port line above would already have thrown.
        Account.ret = ret!!
        userAccount = ret?.bind_account

        region = ret?.region
        res = ret?.res
    }
}
