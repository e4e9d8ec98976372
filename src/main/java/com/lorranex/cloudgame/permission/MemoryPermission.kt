/*
 * Requests phone-state, storage-read and storage-write permissions through RxPermissions for the
 * Activity held in the companion object. It records phone-state and read-storage outcomes through
 * ConstantUtils and counts the grants. A denial opens one of two cached AlertView dialogs: one
 * re-runs the whole request, and the other opens the system app-details screen. Set activity
 * first, because the RxPermissions instance and both dialogs are built lazily from it and
 * discarded whenever it changes.
 */
package com.lorranex.cloudgame.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.MyLog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * 描述：电话状态和存储权限的申请和记录
 */
class MemoryPermission {

    companion object {
        /**
         * Request code sent with the app-details Intent, so the Activity's onActivityResult sees
         * 1000 when the user comes back from settings.
         */
        const val REQUEST_PERMISSION_SETTING = 1000

        //应用全局的Activity
        var activity: Activity? = null
            set(value) {
                // Dropping the cached RxPermissions and dialogs forces them to be rebuilt against
                // the new Activity on next use.
                field = value
                rxPermissionsInstance = null
                againInquiryView = null
                settingView = null
            }

        internal var allPermissionsGranted = false
        /**
         * Reset to 0 at each request and raised once per granted permission; reaching 3 means all
         * three were granted.
         */
        internal var grantedCount = 0
        private var rxPermissionsInstance: RxPermissions? = null
        private var againInquiryView: AlertView? = null
        private var settingView: AlertView? = null

        val rxPermissions: RxPermissions?
            get() {
                if (rxPermissionsInstance == null) {
                    // Double-checked creation keeps a single shared instance; it throws if
                    // activity is still null.
                    synchronized(MemoryPermission::class) {
                        if (rxPermissionsInstance == null) {
                            rxPermissionsInstance = RxPermissions(activity!!)
                        }
                    }
                }
                return rxPermissionsInstance
            }

        @SuppressLint("CheckResult")
        fun getIntentcheckPermissions(): Boolean {
            grantedCount = 0
            allPermissionsGranted = false
            // requestEach emits one Permission per name, so the callback below runs up to three
            // times per call.
            rxPermissions!!.requestEach(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(Consumer<Permission> { permission ->
                if (permission.granted) {
                    if (permission.name == Manifest.permission.READ_PHONE_STATE) {
                        ConstantUtils.permissionAccessAgree(activity)
                    } else if (permission.name == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        ConstantUtils.permissionMemoryAgree(activity)
                    }
                    grantedCount = grantedCount + 1
                    if (grantedCount == 3) {
                        allPermissionsGranted = true
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    if (permission.name == Manifest.permission.READ_PHONE_STATE) {
                        ConstantUtils.permissionAccessDisagree(activity)
                    } else if (permission.name == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        ConstantUtils.permissionMemoryDisagree(activity)
                    }
                    if (alertAgainInquiryView.isShowing()) {
                        return@Consumer
                    }
                    alertAgainInquiryView.show()
                } else {

                    // Denied with no rationale allowed, which is treated as permanent, so only the
                    // settings screen can change it.
                    if (alertSettingView.isShowing()) {
                        return@Consumer
                    }
                    alertSettingView.show()
                }
            })
            // Returns the flag as the emissions received so far have set it.
            return allPermissionsGranted
        }

        /**
         * Built once per Activity and cached in againInquiryView; positions -1 and 0 both re-run
         * the full request, which resets the counters.
         */
        internal val alertAgainInquiryView: AlertView
            get() = againInquiryView ?: AlertView(null, "请您允许开启相关权限，否则将会影响您的使用", "知道了", arrayOf("确认"), null, activity, AlertView.Style.Alert, OnItemClickListener { o, position ->
                when (position) {
                    -1 -> getIntentcheckPermissions()
                    0 -> getIntentcheckPermissions()
                }
            }).also { againInquiryView = it }

        internal val alertSettingView: AlertView
            get() = settingView ?: AlertView(null, "请您在<设置>中开启相关权限，否则将会影响您的使用。", "知道了", arrayOf("去设置"), null, activity, AlertView.Style.Alert, OnItemClickListener { o, position ->
                when (position) {
                    -1, 0 -> {
                        // Opens this app's details page in system settings; a null activity leaves
                        // the package part null and skips the launch.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val packageName = activity?.packageName
                        MyLog.e("onactivityresult", "activity?.packageName=$packageName")
                        intent.data = Uri.fromParts("package", packageName, null)
                        activity?.startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                    }
                }
            }).also { settingView = it }
    }
}
