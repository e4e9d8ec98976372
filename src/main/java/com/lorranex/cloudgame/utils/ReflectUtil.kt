/*
 * Finds an int resource ID by field name on a given R inner class through reflection, returning 0
 * whenever the lookup fails.
 */
package com.lorranex.cloudgame.utils

import android.util.Log

object ReflectUtil {
    /**
     * @param imageName 图片资源ID名称，例如：R.mipmap.msg_alarm 中的msg_alarm
     * @param mipmap    mipmap目录的类，例如：R.mipmap.class 中的R.mipmap.class
     * @return 该图片资源的值
     */
    fun getResourceByReflect(imageName: String, mipmap: Class<*>): Int {
        var drawableId: Int
        try {
            // getField only finds public fields, inherited ones included.
            val field = mipmap.getField(imageName)
            field.isAccessible = true
            // The argument to getInt is ignored for a static field such as an R constant, so
            // passing the name string still works.
            drawableId = field.getInt(field.name)
        } catch (e: Exception) {
            // Any exception, including a missing field, yields 0.
            drawableId = 0
            Log.e("ERROR", "PICTURE NOT　FOUND！")
        }
        return drawableId
    }

    /**
     * @param imageName 图片资源ID名称，例如：R.drawable.book_arone 中的book_arone
     * @param drawable  drawable目录的类，例如：R.drawable.class 中的R.drawable.class
     * @return 该图片资源的值
     */
    fun getDrawableByReflect(imageName: String, drawable: Class<*>): Int {
        var drawableId: Int
        try {
            // getDeclaredField finds fields of any visibility, but only those declared directly on
            // this class.
            val field = drawable.getDeclaredField(imageName)
            field.isAccessible = true
            drawableId = field.getInt(field.name)
        } catch (e: Exception) {
            drawableId = 0
            Log.e("ERROR", "PICTURE NOT　FOUND！")
        }
        return drawableId
    }
}
