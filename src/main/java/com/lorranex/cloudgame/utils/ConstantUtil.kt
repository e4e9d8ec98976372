/*
 * Constructing one stores the given activity, null included, in ConstantContext.
 */
package com.lorranex.cloudgame.utils

import android.app.Activity

//定义一个构造方法
class ConstantUtil(activity :Activity?) {
    init {
        ConstantContext.activityConstant = activity
    }
}
