/*
 * Builds and sends the app's client requests to a web API and holds a few device and input
 * helpers. Each request method puts key-value pairs into a Params, encrypts their string form with
 * DESUtils, takes the MD5 of that ciphertext, and passes both to a WebApiService call that runs on
 * the io scheduler and delivers results on the main thread. The three methods that take a
 * BaseApiCallback report status 0 as a Gson JSON body, other statuses through onFail, and
 * transport errors through onError. Requests read shared values from Account, device login writes
 * its result back into Account, and the context-only getUserInfo chains into getPrivilegeGame.
 */
package com.lorranex.cloudgame.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.lorranex.cloudgame.api.ApiManager
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.api.WebApiService
import com.lorranex.cloudgame.entity.GamePallEntity
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.models.ConfigModel
import com.lorranex.cloudgame.models.DeviceInfoModel
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.models.UserInfoModel
import com.lorranex.cloudgame.rxjava.BaseSubscribe

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object GeneralUtils {

    /**
     * These constants are only the keys handed back to the callback so the receiver can tell which
     * request answered; the endpoint names are passed to WebApiService as separate literals.
     */
    private const val API_CONFIG = "config"
    private const val API_GET_USERINFO = "getUserinfo"
    private const val API_DEVICE_LOGIN = "devicelogin"

    /*获取配置参数*/
    @Throws(Exception::class)
    fun getDeviceInfo(context: Context, callback: BaseApiCallback) {
        // The config request always sends forced as "1", plus the channel from getChannel and the
        // game id from Account converted to a string.
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("pid", getChannel(context))
        params.put("forced", "1")
        params.put("game_id", Account.gameId.toString())
        // The signature is the MD5 of the DES ciphertext, not of the plain parameters, so the
        // encryption must happen first and both values travel together.
        val des = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        MyLog.e(
            "获取配置信息参数：",
            "params:-->" + params.toParamsString()
        )
        // Work is subscribed on the io scheduler and observed on the main thread, so onNext and
        // onError, and therefore the callback, run on the UI thread.
        ApiManager.apiService(WebApiService::class.java).getConfig("config", "Client", des, md5)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<ConfigModel>() {

                override fun onNext(result: ConfigModel) {
                    if (result.status == 0) {
                        // The typed model is serialized back to JSON so the callback always
                        // receives a string body, whatever the response type.
                        val body = Gson().toJson(result)
                        callback.onSuccess(API_CONFIG, body)
                    } else {
                        // A nonzero status is expected to carry a message; the !! throws if msg is
                        // null.
                        callback.onFail(API_CONFIG, result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    // Every transport failure yields the same fixed user-facing message; the
                    // throwable itself is only printed.
                    callback.onError(API_CONFIG, "网络连接异常，检查一下吧！")
                    e.printStackTrace()
                }
            })
    }

    @Throws(Exception::class)
    fun getTokenUserinfo(context: Context, callback: BaseApiCallback) {
        val params = Params()
        // Only the token stored in Account is sent, so it must already be set, for example by a
        // prior device login.
        params.put("token", Account.token)
        val des = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        ApiManager.apiService(WebApiService::class.java)
            .userInfo("Main", "getUserinfo", "Client", des, md5).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscribe<Response>() {

                override fun onNext(result: Response) {
                    if (result.status == 0) {
                        val body = Gson().toJson(result)
                        callback.onSuccess(API_GET_USERINFO, body)
                    } else {
                        callback.onFail(API_GET_USERINFO, result.msg!!)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.onError(API_GET_USERINFO, "网络连接异常，检查一下吧！")
                    e.printStackTrace()
                }
            })
    }

    //获取设备登录
    fun getUserInfo(
        context: Context,
        callback: BaseApiCallback, code: String? = null, mobile: String? = null,
        login_type: String? = null, showAlertView: TextView? = null, channel: String = "demobrand"
    ) {
        // Device login sends the device id, model name, channel and version code along with the
        // optional mobile, code and login_type values and the channel id, which defaults to
        // "demobrand".
        val params = Params()
        params.put("deviceid", Account.deviceId);
        params.put("type", getDeviceName(context))
        params.put("pid", getChannel(context))
        // getVersionCode reads the package info, so a NameNotFoundException there is thrown out of
        // this method before any request is made.
        params.put("ver", getVersionCode(context))
        params.put("mobile", mobile)
        params.put("code", code)
        params.put("login_type", login_type)
        params.put("channelid", channel)
        params.put("game_id", Account.gameId.toString())
        val des = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        MyLog.e("设备登陆：", params.toParamsString())
        val service = ApiManager.apiService(
            WebApiService::class.java
        )
        service.account("devicelogin", "Client", des, md5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseSubscribe<UserInfoModel>() {
                override fun onNext(result: UserInfoModel) {
                    if (result.status == 0) {
                        // Account is updated before the callback fires, so the callback can
                        // already read the new account data.
                        Account.setAccountData(result, context)
                        val body = Gson().toJson(result)
                        callback.onSuccess(API_DEVICE_LOGIN, body)
                    } else {
                        callback.onFail(API_DEVICE_LOGIN, result.msg!!)
                        // When a TextView is supplied, the failure message is shown there as well
                        // as reported to the callback.
                        showAlertView?.setText(result.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.onError(API_DEVICE_LOGIN, "网络连接异常，检查一下吧！")
                    e.printStackTrace()
                }
            })


    }

    fun getDeviceName(context: Context): String {
        // Returns the device model string from Build.MODEL.
        return Build.MODEL
    }


    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(ctx: Context): String? {
        // The integer versionCode from the app's own package info is returned as a string.
        return ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_CONFIGURATIONS).versionCode.toString()
    }

    fun getChannel(context: Context): String {
        // Returns a constant, so every request that sends pid uses the same channel value.
        return "Android_heji"
    }

    @JvmStatic
    @Throws(Exception::class)
    fun getUserInfo(mContext: Context) {
        // This overload reports nothing back; a nonzero status is silently dropped and success
        // only leads to the privilege request.
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        val des = DESUtils.encrypt(params.toParamsString())
        params.put("auth", des)
        val md5 = MD5Utils.md5(des)
        params.put("verify", md5);
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        // This request goes to the "account" endpoint with "Business" rather than "Client".
        ApiManager.apiService(WebApiService::class.java)
            .account("account", "Business", des, md5)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : BaseSubscribe<UserInfoModel>() {
                    override fun onNext(result: UserInfoModel) {
                        if (result.status == 0) {
                            // ret must be present on success because of the !!; the bound account
                            // is stored before getPrivilegeGame reads Account again.
                            Account.userAccount = result.ret!!.bind_account
                            getPrivilegeGame()
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    fun getPrivilegeGame() {
        val params = Params()
        params.put("deviceid", Account.deviceId)
        params.put("token", Account.token)
        // The privilege request always sends type "1" and the res value stored in Account.
        params.put("type", "1")
        params.put("res", Account.res)
        val des = DESUtils.encrypt(params.toParamsString())
        params.put("auth", des)
        val md5 = MD5Utils.md5(des)
        params.put("verify", md5)
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        ApiManager.apiService(WebApiService::class.java)
            .privilege("privilege", "Client", des, md5)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseSubscribe<Response>() {
                    override fun onNext(result: Response) {
                        if (result.status == 0) {
                            // A successful privilege response is only logged, not stored or
                            // forwarded.
                            MyLog.e("result-->", Gson().toJson(result))
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    @JvmStatic
    fun getGameLxLys(angle: Int, power: Int, direction: Int): GamePallEntity {
        val retEntity = GamePallEntity()
        // The sector around 0, from -22 up to but not including 22, points straight along positive
        // Y.
        if (angle < 22 && angle >= -22) {
            retEntity.AXIS_Y = 1f
            retEntity.AXIS_X = 0f
        } else {
            // Within this range the six branches below cover [22,157) and [-157,-22) without gaps,
            // so every angle here sets both axes.
            if (angle < 157 && angle >= -157) {
                if (angle >= 22 && angle < 68) {
                    retEntity.AXIS_X = 1f
                    retEntity.AXIS_Y = 1f
                } else if (angle >= 68 && angle < 112) {
                    retEntity.AXIS_X = 1f
                    retEntity.AXIS_Y = 0f
                } else if (angle >= 112 && angle < 157) {
                    retEntity.AXIS_X = 1f
                    retEntity.AXIS_Y = -1f
                } else if (angle < -22 && angle >= -68) {
                    retEntity.AXIS_X = -1f
                    retEntity.AXIS_Y = 1f
                } else if (angle < -68 && angle >= -112) {
                    retEntity.AXIS_X = -1f
                    retEntity.AXIS_Y = 0f
                } else if (angle < -112 && angle >= -157) {
                    retEntity.AXIS_X = -1f
                    retEntity.AXIS_Y = -1f
                }
            } else {
                // Angles of 157 or more, or below -157, such as 180 or -170, fall here and point
                // along negative Y.
                retEntity.AXIS_Y = -1f
                retEntity.AXIS_X = 0f
            }
        }
        return retEntity
    }

    @JvmStatic
    fun isWifiConnect(context: Context): Boolean {
        val manager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //当前活跃的网络信息
        val info = manager.activeNetworkInfo
        // With no active network the method returns false; otherwise only TYPE_WIFI counts, so
        // mobile data also gives false.
        if (info != null) {
            //info.getType()==0为移动数据,info.getType()==1为wifi
            return info.type == ConnectivityManager.TYPE_WIFI
        }
        return false
    }

    fun sendVerifyCode(
        context: Context,
        mobile: String?,
        view: TextView,
        showView: TextView
    ) {
        // Only the mobile number is sent.
        val params = Params()
        params.put("mobile", mobile)
        val des = DESUtils.encrypt(params.toParamsString())
        val md5 = MD5Utils.md5(des)
        MyLog.e(
            "DES-->",
            "des:" + des + "md5:" + md5
        )
        MyLog.e(
            "发送短信验证码 ：",
            "params:-->" + params.toParamsString()
        )
        ApiManager.apiService(WebApiService::class.java)
            .sendVerifyCode("sendyzm", "Client", des, md5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSubscribe<DeviceInfoModel>() {

                override fun onNext(result: DeviceInfoModel) {
                    if (result.status == 0) {
                        // On success a centered toast names the number, then CodeCount is started
                        // on showView with 60000 ms and 1000 ms, the same 60 seconds that the
                        // status 4001 message asks the user to wait.
                        val toast = Toast.makeText(context, "验证码已发送至" + mobile, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        CodeCount(
                            60000L,
                            1000L,
                            showView,
                            context
                        ).start()
                    } else if (result.status == 1112) {
                        view.text = "手机号码不存在"
                    } else if (result.status == 4001) {
                        view.text = "发送过于频繁，请过60秒后再试"
                    } else if (result.status == 4010) {
                        view.text = "发送错误"
                    } else if (result.status == 4000) {
                        view.text = "发送验证码失败"
                    } else {
                        view.text = result.msg
                    }
                }
            })
    }

}
