/*
 * Declares the app's HTTP calls for Retrofit. Each one is a GET to the same api.php endpoint, and
 * only its query values tell it apart. Every method sends the query values a, c, auth and verify,
 * and some also send m. Retrofit puts each argument under its annotated name. Each call yields an
 * RxJava Observable of a model class. The caller builds every value except in recommends, so the
 * right action and controller strings must be known where the call is made.
 */
package com.lorranex.cloudgame.api

import com.lorranex.cloudgame.models.ConfigModel
import com.lorranex.cloudgame.models.DeviceInfoModel
import com.lorranex.cloudgame.models.GameInfoModel
import com.lorranex.cloudgame.models.GamePadListModel
import com.lorranex.cloudgame.models.GameSaveModel
import com.lorranex.cloudgame.models.GamesHomeListModel
import com.lorranex.cloudgame.models.GamesListModel
import com.lorranex.cloudgame.models.GetrankModel
import com.lorranex.cloudgame.models.KeFuModel
import com.lorranex.cloudgame.models.LastSaveModel
import com.lorranex.cloudgame.models.MineItemModel
import com.lorranex.cloudgame.models.Response
import com.lorranex.cloudgame.models.SerialListModel
import com.lorranex.cloudgame.models.UserInfoModel

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Desc: 全部接口存放类
 */
interface WebApiService {
    /**
     * The parameters here run m, a, c, while serialList, gamePadAdd, getRank, gameLastSave and
     * active take a, c, m. Query names come from the annotations, so positional Kotlin arguments
     * must follow each method's own order, or values land under the wrong key.
     */
    @GET("api.php")
    fun userInfo(@Query("m") m: String, @Query("a") a: String, @Query("c") c: String,@Query("auth") auth: String, @Query("verify") verify: String): Observable<Response>

    @GET("api.php")
    fun mineList(@Query("m") m: String, @Query("a") a: String, @Query("c") c: String,@Query("auth") auth: String, @Query("verify") verify: String): Observable<MineItemModel>


    @GET("api.php") // 首页游戏
    fun gameList(@Query("m") m: String,@Query("a") a: String, @Query("c") c: String,@Query("auth") auth: String, @Query("verify") verify: String): Observable<GamesHomeListModel>


    @GET("api.php")
    fun serialList(@Query("a") a: String, @Query("c") c: String, @Query("m") m: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<SerialListModel>// 游戏列表
    @GET("api.php")
    fun gamePadAdd(@Query("a") a: String, @Query("c") c: String, @Query("m") m: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<GamePadListModel> // 游戏手柄设置
    @GET("api.php")
    fun getSave(@Query("m") m: String, @Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<GameSaveModel> //获取存档
    @GET("api.php")
    fun getRank(@Query("a") a: String, @Query("c") c: String, @Query("m") m: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<GetrankModel> //获取排行榜
    /**
     * From gameInfo down to account the calls send no m parameter at all, only a, c, auth and
     * verify.
     */
    @GET("api.php") // 返回游戏信息
    fun gameInfo(@Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<GameInfoModel>
    @GET("api.php")
    fun kefuInfo(@Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<KeFuModel>//客服信息
    @GET("api.php") // 特权
    fun privilege(@Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<Response>
    @GET("api.php")
    fun gameTrack(@Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<Response>
    @GET("api.php") // 游戏开始运行
    fun gameStart(@Query("a") a: String, @Query("c") c: String, @Query("auth") auth: String, @Query("verify") verify: String): Observable<Response>
    @GET("api.php") // 获取配置信息
    fun getConfig(@Query("a") a: String, @Query("c") c: String,  @Query("auth") auth: String, @Query("verify") verify: String): Observable<ConfigModel>
    @GET("api.php") // 获取account信息
    fun account(@Query("a") a: String, @Query("c") c: String,  @Query("auth") auth: String, @Query("verify") verify: String): Observable<UserInfoModel>

    @GET("api.php") // 获取最近存档
    fun gameLastSave(@Query("a") a: String,@Query("c") c: String,@Query("m") m: String,@Query("auth") auth: String,@Query("verify") verify: String):Observable<LastSaveModel>

    /**
     * Every query value is fixed inside the annotation and already URL-encoded, so this call takes
     * no arguments and always sends the same request.
     */
    @GET("api.php?a=recommends&c=Client&auth=hsj9kbXerURrLNIF6jj3Z1KpAxOYXKbBpUGX0e59hQ0HySZV1bb2VaOYJak6MB7R8aFaNe23iKkYBr5O_HCV3Ao5GmSFsXKh9gEZPNSkvG70grxtCTmdOP9Ok_KvV-7KHrIDtWuTFJZFYBE5PwQutQ%3D%3D&verify=d804dd739e4165567d0ebf0c1254fd4c")

    fun recommends():Observable<GamesListModel>              //推荐游戏

    @GET("api.php") // 发送验证码
    fun sendVerifyCode(@Query("a") a: String,@Query("c") c: String,@Query("auth") auth:String,@Query("verify") verify: String):Observable<DeviceInfoModel>

    /**
     * Like userInfo, privilege, gameTrack and gameStart, this returns the shared Response model
     * rather than a dedicated one.
     */
    @GET("api.php")
    fun active(@Query("a") a: String,@Query("c") c: String,@Query("m") m: String,@Query("auth") auth:String,@Query("verify") verify: String):Observable<Response>

}
