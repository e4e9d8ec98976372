package com.lorranex.cloudgame.api

/**
 * The system property cloudgame.server (host:port) points the API and the WebSocket at another
 * server, such as the stand-in on this machine.
 */
object EnvConfig {

    var env = -1

    fun webApiBaseUrl() : String {
        System.getProperty("cloudgame.server")?.let { return "http://$it/" }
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
        System.getProperty("cloudgame.server")?.let { return "ws://$it" }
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
