/*
 * Sends the game client's requests to the web API and passes each outcome to a BaseApiCallback.
 * Each public method reads the shared Account fields (device id, token, game, user, region, res)
 * into a Params map and DES-encrypts its string form. It then takes the MD5 of the ciphertext and
 * hands both to a WebApiService from ApiManager. The call runs on the RxJava IO scheduler and its
 * result comes back on the Android main thread. Each callback is tagged with the same action
 * string that was sent, so Account must be filled in before any method is called.
 */
package com.lorranex.cloudgame.api

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.lorranex.cloudgame.java.Test
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.GameInfoModel
import com.lorranex.cloudgame.models.GamePadListModel
import com.lorranex.cloudgame.models.GameSaveModel
import com.lorranex.cloudgame.models.GetrankModel
import com.lorranex.cloudgame.models.KeFuModel
import com.lorranex.cloudgame.models.LastSaveModel
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.models.SerialListModel
import com.lorranex.cloudgame.pre.PrefAppStore
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params
import com.lorranex.cloudgame.utils.Utility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

object SingleGameApiObserve {

    /**
     * Shared instance for turning whole response models back into JSON strings for onSuccess; some
     * log lines build a fresh Gson instead.
     */
    val gson = Gson()

    /**
     * Asks for the latest save of Account.gameId and reports only result.ret.id on success, not
     * the whole model.
     */
    fun lastSave(
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("deviceid", Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("gameid",Account.gameId.toString())
        MyLog.e("paramss", "游戏存档0000： paramss-->")
        // The params string is encrypted first and the MD5 is taken over the encrypted text, so
        // both values describe the same payload; if md5 returns null, the !! throws here before
        // any request is made.
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        // The first string is the action name; the callbacks below reuse the same text as their
        // tag, so a caller can tell which request answered.
        ApiManager.apiService(WebApiService::class.java)
            .gameLastSave("last_save", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<LastSaveModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: LastSaveModel) {
                    // A status of 0 counts as success and any other value goes to onFail with the
                    // server's msg; a null msg makes the !! throw inside onNext.
                    if(result.status == 0){
                        apiCallback.onSuccess("last_save",result.ret.id)
                    }else{
                        apiCallback.onFail("last_save",result.msg!!)
                    }
                    // Logged after the callback, so both the success and the fail branch are
                    // logged.
                    MyLog.e("gameInfo:", Gson().toJson(result))
                }

                // Network, HTTP or parse failures arrive here and go to onError, not onFail, which
                // keeps transport errors apart from server-reported failures.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("last_save",e.toString())
                }
            })
    }



    /**
     * Fetches the ranking for the current account, game and region; on success the callback
     * receives the full GetrankModel re-serialized with the shared gson.
     */
    fun getRank(
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("account_id", Account.userId.toString())
        paramsFinal.put("game_id",Account.gameId.toString())
        paramsFinal.put("region_id",Account.regionId.toString())
        paramsFinal.put("deviceid",Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("res",Account.res)
        Log.e("paramss", "游戏排名： paramss-->")
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        ApiManager.apiService(WebApiService::class.java)
            .getRank("getrank", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<GetrankModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: GetrankModel) {
                    if(result.status == 0){
                        apiCallback.onSuccess("getrank",gson.toJson(result))
                    }else{
                        apiCallback.onFail("getrank",result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("getrank",e.toString())
                }
            })
    }




    /**
     * Loads the saved gamepad layouts and returns the setting string of the layout whose uuid
     * equals the uuid the server marks as current.
     */
    fun getGamePad(
        context:Context,apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()

        paramsFinal.put("deviceid",Account.deviceId)
        paramsFinal.put("token", Account.token)
        paramsFinal.put("user_id", Account.userId.toString())
        paramsFinal.put("game_id", Account.gameId.toString())
        MyLog.e("paramss", "获取游戏按钮设置： paramss-->")
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        ApiManager.apiService(WebApiService::class.java)
            .gamePadAdd("gamepad_set_list", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<GamePadListModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: GamePadListModel) {
                    Log.e("获取游戏按钮:","apiService")
                    if(result.status == 0){
                        // The current uuid is saved to preferences before the list is searched, so
                        // it is stored even when no matching entry or setting is found.
                        PrefAppStore.setGamePadUuid(context,result.ret.uuid)
                        // Every entry whose uuid matches gets its own callback, so two entries
                        // with the same uuid produce two callbacks; a match with a null setting is
                        // reported through onFail.
                        for ( vo in result.ret.list) {
                            if(result.ret.uuid == vo.uuid){
                                if(vo.setting != null){
                                    apiCallback.onSuccess("gamepad_set_list",vo.setting!!)
                                }else{
                                    apiCallback.onFail("gamepad_set_list","setting is null")
                                }
                            }
                        }
                        // Covers the cases the loop leaves silent. For example, with ret.uuid "u1"
                        // and a list holding only "u2", or an empty list, the loop calls nothing
                        // and this line sends onFail. The loop and this check never both fire.
                        if (result.ret.list.none { it.uuid == result.ret.uuid }) {
                            apiCallback.onFail("gamepad_set_list","setting is null")
                        }
                    }else{
                        apiCallback.onFail("gamepad_set_list",result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("gamepad_set_list",e.toString())
                }
            })
    }
    /**
     * Uploads the button layout from Test.getButtonPosition under a new uuid; the response is only
     * logged and no callback is involved.
     */
    private fun addGamePad() {
        val paramsFinal = Params()

        paramsFinal.put("user_id", Account.userId.toString())
        paramsFinal.put("game_id",Account.gameId.toString())
        paramsFinal.put("region_id",Account.regionId.toString())
        paramsFinal.put("deviceid",Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("res",Account.res)
        // A fresh random UUID is made on each call, so each upload is sent with a new id rather
        // than an existing one.
        var uuid = UUID.randomUUID()
        paramsFinal.put("uuid",uuid.toString())
        paramsFinal.put("setting", Test.getButtonPosition())
        MyLog.e("paramss", "设置按键： paramss-->")
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        ApiManager.apiService(WebApiService::class.java)
            .gamePadAdd("gamepad_add", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: Response) {
                    MyLog.e("gameInfo:", Gson().toJson(result))
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }




    /**
     * Finds the serial whose id equals serialID and reports the id of its first save.
     */
    fun serialList(
        apiCallback: BaseApiCallback,serialID:String
    ) {
        val paramsFinal = Params()
        paramsFinal.put("deviceid", Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("gameid",Account.gameId.toString())
        MyLog.e("paramss", "游戏存档： paramss-->")
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        ApiManager.apiService(WebApiService::class.java)
            .serialList("serial_list", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<SerialListModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: SerialListModel) {
                    if(result.status == 0){
                        for ( vo in result.ret) {
                            if(vo.id == serialID){
                                // Example: if the serial has saves [s1, s2], onSuccess gets s1's
                                // id; if saves is null or empty it gets "-1", so callers must
                                // treat "-1" as no save rather than as a save id.
                                if(vo.saves != null && vo.saves.size > 0){
                                    apiCallback.onSuccess("serial_list",vo.saves[0].id)
                                }else{
                                    // -1 means the serial has no saves
                                    apiCallback.onSuccess("serial_list","-1")
                                }

                            }
                        }
                        // Reached when no entry has the requested id, including an empty ret list;
                        // since the loop then sent nothing, this is the only callback.
                        if (result.ret.none { it.id == serialID }) {
                            apiCallback.onFail("serial_list","serial not found")
                        }
                    }else{
                        apiCallback.onFail("serial_list",result.msg!!)
                    }
                    MyLog.e("gameInfo:", Gson().toJson(result))
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("serial_list",e.toString())
                }
            })
    }


    /**
     * Requests game details with forced fixed at "0" and the app's version code in ver; unlike
     * most requests here, the call passes no "Main" string.
     */
    fun getGameInfo(
        context: Context,
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("deviceid", Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("forced", "0")
        paramsFinal.put("gameid", Account.gameId.toString())
        paramsFinal.put("res", Account.res)
        paramsFinal.put("account_id",Account.userId.toString())
        paramsFinal.put("region_id",Account.regionId.toString())
        paramsFinal.put("ver",GeneralUtils.getVersionCode(context))
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e("游戏详情：", "des:" + des + "md5:" + md5)
        ApiManager.apiService(WebApiService::class.java)
            .gameInfo("gameinfo", "Client", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<GameInfoModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: GameInfoModel) {
                    if(result.status == 0){
                        // The controller value is saved to preferences before the callback runs,
                        // so a callback handler can already read it there.
                        PrefAppStore.setGameController(context,result.ret.detail.controller)
                        apiCallback.onSuccess("gameinfo",gson.toJson(result))
                    }else{
                        apiCallback.onFail("gameinfo",result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("gameinfo",e.toString())
                }
            })
    }

    /**
     * Fetches the game's save data, adding the device serial number from Utility to the usual
     * device, token and game fields.
     */
    fun getGameSave(
        context: Context,
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("deviceid",Account.deviceId)
        paramsFinal.put("token",Account.token)
        paramsFinal.put("gameid",Account.gameId.toString())
        paramsFinal.put("devicesn", Utility.getSerialNumber())
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e("游戏详情：", "des:" + des + "md5:" + md5)
        // The "Main" string comes first here, which is a different argument order from the other
        // requests in this object.
        ApiManager.apiService(WebApiService::class.java)
            .getSave("Main", "get_save", "Client", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<GameSaveModel>() {
                // On success the whole GameSaveModel is passed on as JSON; parsing it is left to
                // the callback.
                @SuppressLint("SetTextI18n")
                override fun onNext(result: GameSaveModel) {
                    if(result.status == 0){

                        apiCallback.onSuccess("get_save",gson.toJson(result))
                    }else{
                        apiCallback.onFail("get_save",result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("get_save",e.toString())
                }
            })
    }

    /**
     * Fetches the customer-service info for the current game and passes the full KeFuModel on as
     * JSON when status is 0.
     */
    fun getKeFuInfo(
        context: Context,
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("token",Account.token)
        paramsFinal.put("game_id", Account.gameId.toString())
        paramsFinal.put("deviceid", Account.deviceId)
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e("游戏详情：", "des:" + des + "md5:" + md5)
        ApiManager.apiService(WebApiService::class.java)
            .kefuInfo("customerservice", "Client", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<KeFuModel>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: KeFuModel) {
                    if(result.status == 0){

                        apiCallback.onSuccess("customerservice",gson.toJson(result))
                    }else{
                        apiCallback.onFail("customerservice",result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("customerservice",e.toString())
                }
            })
    }
    /**
     * Sends a device activation with the device id, IMEI, MAC address and Android ID, with os
     * fixed at "0" and a fixed channel string.
     */
    fun active(
        context: Context,
        apiCallback: BaseApiCallback
    ) {
        val paramsFinal = Params()
        paramsFinal.put("deviceid", Account.deviceId)
        paramsFinal.put("imei", Utility.imei)
        paramsFinal.put("mac", Utility.getMac(context))
        paramsFinal.put("os","0")
        paramsFinal.put("channel","toutiao")
        paramsFinal.put("androidid", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        val des = DESUtils.encrypt(paramsFinal.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e("游戏详情：", "des:" + des + "md5:" + md5 + "    " + paramsFinal.toParamsString())
        ApiManager.apiService(WebApiService::class.java)
            .active("active", "Client", "Main", des, md5!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                // The status is not checked, so any parsed response, whatever its status, reaches
                // onSuccess and onFail is never called from here.
                override fun onNext(result: Response) {
                    apiCallback.onSuccess("active",gson.toJson(result))
                }

                // Errors are only printed here; apiCallback is not called, so a caller waiting on
                // "active" gets no result when the request fails.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }
}
