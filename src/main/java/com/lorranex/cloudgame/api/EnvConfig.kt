package com.lorranex.cloudgame.api

object EnvConfig {

    var env = -1

    fun webApiBaseUrl() : String {
        return "http://" + when (env){
            1 -> "manage.test.example"
            0 -> "manage.out.example"
            2 -> "s1.test.example"
            3 -> "manage.dev.example"
            4 -> "manage.out1.example"
            5 -> "manage.out3.example"
            else -> {
                ""
            }
        } + "/"
    }

    fun socketUrl() : String {
        return "ws://" + when (env){
            1 -> "manage.test.example"
            0 -> "manage.out.example"
            2 -> "s1.test.example"
            3 -> "manage.dev.example"
            4 -> "manage.out1.example"
            5 -> "manage.out3.example"
            else -> {
                ""
            }
        } + ":" + "8283"
    }
}
