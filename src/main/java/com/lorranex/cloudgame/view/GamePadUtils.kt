/*
 * Saves a game's key settings to the server. It builds parameters from the stored Account values
 * and the arguments, DES-encrypts the joined parameter string and MD5-signs the encrypted text. It
 * then posts both through gamePadAdd under the action "gamepad_save". The request runs on the IO
 * scheduler, and the result is delivered on the main thread to apiCallback as success, failure or
 * error, each tagged "gamepad_save".
 */
package com.lorranex.cloudgame.view

import android.annotation.SuppressLint

import com.google.gson.Gson
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.rxjava.BaseSubscribe
import com.lorranex.cloudgame.utils.DESUtils
import com.lorranex.cloudgame.utils.MD5Utils
import com.lorranex.cloudgame.utils.MyLog
import com.lorranex.cloudgame.utils.Params

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object GamePadUtils {
    @JvmStatic
    fun updateGamePad(keySettings: String, gameId: Int, uuid: String, apiCallback: BaseApiCallback) {
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        params.put("user_id", Account.userId.toString())
        params.put("game_id", gameId.toString())
        params.put("setting", keySettings)
        params.put("uuid", uuid)
        MyLog.e("paramss", "设置按键： paramss-->" + keySettings)
        // The signature is taken over the encrypted string, so encryption must happen before
        // signing.
        val des = DESUtils.encrypt(params.toParamsString())
        val sign = MD5Utils.md5(des)
        val api = ApiManager.apiService(WebApiService::class.java)
        api.gamePadAdd("gamepad_save", "Client", "Main", des, sign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(result: Response) {
                    // Status 0 means success, and the whole response is passed on as a JSON
                    // string; any other status passes only the server message.
                    if (result.status == 0) {
                        apiCallback.onSuccess("gamepad_save", Gson().toJson(result))
                    } else {
                        apiCallback.onFail("gamepad_save", result.msg!!)
                    }
                }

                // Transport or parsing errors go to onError, separate from a server-reported
                // failure.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    apiCallback.onError("gamepad_save", e.toString())
                }
            })
    }
}
