/*
 * Sends two game-session requests to the web API: one when a game starts and one reporting a
 * game's status. Each builds a Params set from Account and the game info held on GameActivity,
 * then DES-encrypts its parameter string. It sends the ciphertext and its MD5 digest under an
 * action name and the fixed role "Client". The reply is observed on the Android main thread and
 * passed to a BaseApiCallback, tagged with the action name so one callback can serve both
 * requests.
 */
package com.lorranex.cloudgame.api

import com.google.gson.Gson
import com.lorranex.cloudgame.GameActivity
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.Params
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object GameApiObserve {
    /**
     * 进入游戏时向服务端请求游戏
     */
    fun sendServerMessage(apiCallback: BaseApiCallback) {
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        params.put("res", Account.res)
        // Game id, server id and server IP come from the game info shared on GameActivity.
        params.put("gameid", GameActivity.mGameInfo.game_id.toString())
        params.put("gsid", GameActivity.mGameInfo.gs_id.toString())
        params.put("gsip", GameActivity.mGameInfo.gs_ip)
        params.put("gamecode", GameActivity.GAMECODE)
        params.put("live", "0")
        // The whole parameter string is encrypted, and the digest is taken over the ciphertext, so
        // it must follow encryption.
        val des = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(des)
        ApiManager.apiService(WebApiService::class.java).gameStart("gamestart", "Client", des, md5)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                override fun onNext(result: Response) {
                    // Status 0 means success, and the whole Response is serialized back to JSON
                    // for the callback; any other status hands the server's msg to onFail.
                    if (result.status == 0) {
                        val json = Gson().toJson(result)
                        apiCallback.onSuccess("gamestart", json)
                        return
                    } else {
                        apiCallback.onFail("gamestart", result.msg!!)
                    }
                }

                // Exceptions from the request stream arrive here instead of onFail, reported as
                // the throwable's toString().
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("gamestart", e.toString())
                }
            })
    }

    /**
     * 更新游戏当前的运行状态给服务端
     */
    fun stopGameStatusToServer(status: Int, gameId: String, apiCallback: BaseApiCallback) {
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        params.put("res", Account.res)
        // Unlike sendServerMessage, the game id comes from the caller while the server id still
        // comes from GameActivity.
        params.put("gameid", gameId)
        params.put("gsid", GameActivity.mGameInfo.gs_id.toString())
        params.put("gamecode", GameActivity.GAMECODE)
        // The status is sent as its decimal string, for example 2 becomes "2".
        params.put("status", status.toString())
        val des = DESUtils.encrypt(params.toParamsString())
        params.put("auth", des)
        val md5 = MD5Utils.md5(des)
        params.put("verify", md5)
        // Sending, threading and callback routing work as in sendServerMessage, tagged
        // "gametrack".
        ApiManager.apiService(WebApiService::class.java).gameTrack("gametrack", "Client", des, md5)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                override fun onNext(result: Response) {
                    if (result.status == 0) {
                        val json = Gson().toJson(result)
                        apiCallback.onSuccess("gametrack", json)
                        return
                    } else {
                        apiCallback.onFail("gametrack", result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("gametrack", e.toString())
                }
            })
    }
}
