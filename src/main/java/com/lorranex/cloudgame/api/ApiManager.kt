package com.lorranex.cloudgame.api

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Desc: Retrofit 接口创建类
 * Services are built on EnvConfig.webApiBaseUrl(), with Gson models and RxJava2 Observables. One
 * Retrofit is kept per base URL.
 */
object ApiManager {

    private val retrofits = HashMap<String, Retrofit>()

    fun <T> apiService(service: Class<T>): T {
        return retrofit(EnvConfig.webApiBaseUrl()).create(service)
    }

    @Synchronized
    private fun retrofit(baseUrl: String): Retrofit {
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
