/*
 * Keeps one OkHttpClient behind a lazily built singleton. getInstance is synchronized, so two
 * threads calling it first still build only one. getSync turns every kind of failure into an empty
 * string, so a caller can't tell a failed request from an empty body.
 */
package com.lorranex.cloudgame.api;

import com.lorranex.cloudgame.utils.MyLog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 请求工具类
 */
public class OkHttpClientUtils {

    private static OkHttpClientUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpClientUtils() {
        mOkHttpClient = new OkHttpClient();
    }

    public static synchronized OkHttpClientUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientUtils();
        }
        return mInstance;
    }

    /**
     * GET 请求，阻塞当前线程直到返回，不可在主线程调用
     *
     * @param url 请求地址
     * @return 响应体文本；请求失败或响应码非 2xx 时返回空串
     */
    public String getSync(String url) {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, on every path out of this
        // block, including after body.string() has read it.
        try (Response response = mOkHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                MyLog.e("OkHttpClientUtils", "GET " + url + " failed. code:" + response.code());
                return "";
            }
            return body.string();
        } catch (IOException e) {
            MyLog.e("OkHttpClientUtils", "GET " + url + " failed. " + e);
            return "";
        }
    }
}
