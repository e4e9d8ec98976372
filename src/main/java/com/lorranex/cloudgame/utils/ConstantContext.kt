/*
 * Holds one app-wide Activity reference that ConstantUtil's constructor sets.
 */
package com.lorranex.cloudgame.utils

import android.app.Activity

object ConstantContext {

    //TODO 使用Activity的时候注意内存泄漏
    //上下文
    var activityConstant: Activity?=null

}
