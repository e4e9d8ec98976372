package com.lorranex.cloudgame.utils;

import android.content.Context;

public class NetworkUtils {

    /**
     * 当前活跃网络是否为 WiFi，与 GeneralUtils.isWifiConnect 同一判断
     */
    public static boolean isWiFiConnected(Context context) {
        return GeneralUtils.isWifiConnect(context);
    }
}
