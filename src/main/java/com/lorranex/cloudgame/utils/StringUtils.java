/*
 * isEmpty treats null and zero-length text alike. getVersionName reads versionName from the
 * PackageInfo of the app's own package, fetched with flags 0.
 */
package com.lorranex.cloudgame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 获取应用版本名称，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
