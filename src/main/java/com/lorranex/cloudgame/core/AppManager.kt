package com.lorranex.cloudgame.core

import android.app.Activity

import java.util.Stack

/**
 * Desc: activity 栈管理
 * Activities are pushed in creation order; the last one pushed is the current one.
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun currentActivity(): Activity {
        return activityStack.lastElement()
    }

    companion object {
        private val appManager = AppManager()

        fun getAppManager(): AppManager {
            return appManager
        }
    }
}
