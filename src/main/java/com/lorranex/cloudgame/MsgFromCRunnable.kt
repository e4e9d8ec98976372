/*
 * Turns a native message, given as a main type, a subtype and a text payload, into a UI action on
 * GameActivity when run. Most branches call handleUIRequest with a dialog or toast mode. Some post
 * coded messages to mHandler, so the work finishes in GameActivityHandler, and one starts a thread
 * that switches the video stream. Known error codes become string resources, and unknown ones show
 * the raw text or code.
 */
package com.lorranex.cloudgame

import android.os.Message

import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.utils.MyLog

class MsgFromCRunnable(val activity:GameActivity,val msg:String,val mainType:Int,val subType:Int):Runnable{

    override fun run() {
        MyLog.i(GameActivity.AppName, "MsgFromC: $msg")
        // When mainType is 1, 3, 4 or 5 and the subtype is unmatched, msg is shown as a plain
        // toast. The same happens for any unknown mainType.
        when (mainType) {
            0x1 -> when (subType) {
                // Subtypes 0x40 and 0x42 are matched on purpose so that they do nothing, rather
                // than falling through to the toast.
                0x40 -> {
                }
                0x42 -> {
                }
                // A host connection failure opens a dialog in exit mode. A disconnect uses a toast
                // in exit mode with an extra 0 argument.
                0x41 -> activity.handleUIRequest(
                    GameActivity.mContext.getString(R.string.connect_host_fail),
                    UIHandler.DISPLAY_UI_DIALOG_EXIT
                )
                0x43 -> activity.handleUIRequest(
                    GameActivity.mContext.getString(R.string.disconnect_host),
                    UIHandler.DISPLAY_UI_TOAST_EXIT, 0
                )
                else -> activity.handleUIRequest(
                    msg,
                    UIHandler.DISPLAY_UI_TOAST
                )
            }
            // This inner when has no else branch, so every subtype of mainType 2 does nothing.
            0x2 -> when (subType) {
                0x80 -> {
                }
            }
            0x3 -> when (subType) {
                // switchAVC runs on a new thread, not on the thread that runs this runnable.
                0x80 -> Thread(MsgFromCSwitchAvcRunnable(this)).start()
                0x81 -> {
                    // For subtype 0x81, msg is a stage code. Codes "1" and "7" each reset the
                    // countdown, then set a new loading title. Codes other than 1, 2, 7 and 8 do
                    // nothing.
                    if ("1" == msg) {
                        activity.handleUIRequest(
                            "",
                            UIHandler.DISPLAY_UI_GAME_LOADING_COUNTDOWN, 1
                        )
                        // Code "1" sets loadingStage to 2 and code "7" sets it to 3, each between a
                        // code 24 request and a code 211 request.
                        GameActivity.loadingStage = 2
                        activity.handleUIRequest(
                            "连接云端数据",
                            UIHandler.DISPLAY_UI_GAME_LOADING_TITLE, 1
                        )
                    }else if ("2" == msg) {
                        GameActivity.mContext.getString(R.string.verify_tokey)
                    }else if ("7" == msg) {
                        activity.handleUIRequest(
                            "",
                            UIHandler.DISPLAY_UI_GAME_LOADING_COUNTDOWN, 1
                        )
                        GameActivity.loadingStage = 3
                        activity.handleUIRequest(
                            "获取游戏数据",
                            UIHandler.DISPLAY_UI_GAME_LOADING_TITLE, 1
                        )
                    }else if ("8" == msg) {
                        // A local val msg appears inside this branch and hides the String
                        // parameter for the rest of the block.
                        if (!activity.isMatch) {
                            val msg = Message()
                            // Code 34 makes GameActivityHandler call activity.startService, which
                            // happens only when isMatch is false.
                            msg.what = 34
                            activity.mHandler.sendMessage(msg)
                        }
                    }
                }
                else -> activity.handleUIRequest(
                    msg,
                    UIHandler.DISPLAY_UI_TOAST
                )
            }
            0x4 -> when (subType) {
                0x20 -> {
                }
                0x21 -> {
                    var errorTxt = ""
                    // Each login-failure code maps to its own resource, appended after
                    // login_host_fail. An unknown code such as "9" produces "未知原因。Code: <9>".
                    errorTxt = if ("1" == msg) {
                        GameActivity.mContext.getString(R.string.unkonw_error)
                    } else if ("2" == msg) {
                        GameActivity.mContext.getString(R.string.no_support_client)
                    } else if ("3" == msg) {
                        GameActivity.mContext.getString(R.string.invalid_login)
                    } else if ("4" == msg) {
                        GameActivity.mContext.getString(R.string.host_is_user)
                    } else if ("5" == msg) {
                        GameActivity.mContext.getString(R.string.host_decline_login)
                    } else if ("6" == msg) {
                        GameActivity.mContext.getString(R.string.get_data_error)
                    } else if ("7" == msg) {
                        GameActivity.mContext.getString(R.string.start_game_error)
                    }else if ("8" == msg) {
                        GameActivity.mContext.getString(R.string.no_suport_game_mode)
                    } else {
                        "未知原因。Code: <$msg>"
                    }
                    activity.handleUIRequest(
                        GameActivity.mContext.getString(R.string.login_host_fail) + errorTxt,
                        UIHandler.DISPLAY_UI_DIALOG_EXIT
                    )
                }
                0x22 ->                 activity.handleUIRequest(
                    GameActivity.mContext.getString(R.string.login_fail_not_support_client),
                    UIHandler.DISPLAY_UI_DIALOG_EXIT
                )
                // For host-stop codes the text becomes the exit dialog. Code "4" also posts
                // message 51 with arg1 2, which GameActivityHandler passes to
                // stopGameStatusToServer.
                0x24 -> {
                    var errorTxt = ""
                    errorTxt = if ("1" == msg) {
                        GameActivity.mContext.getString(R.string.user_exit)
                    } else if ("2" == msg) {
                        GameActivity.mContext.getString(R.string.game_proc_exit)
                    }else if ("3" == msg) {
                        GameActivity.mContext.getString(R.string.game_time_lack)
                    }else if ("4" == msg) {
                        // This Message hides the String msg, but the text chosen afterwards does
                        // not use either of them.
                        val msg = Message()
                        msg.what = 51
                        msg.arg1 = 2
                        activity.mHandler.sendMessage(msg)
                        GameActivity.mContext.getString(R.string.auto_exit)
                    } else {
                        // The raw code is appended for anything outside 1–4, for example "…Code:
                        // <5>".
                        GameActivity.mContext.getString(R.string.unkonw_stop_host) + "Code: <$msg>"
                    }
                    activity.handleUIRequest(
                        errorTxt,
                        UIHandler.DISPLAY_UI_DIALOG_EXIT
                    )
                }
                else -> activity.handleUIRequest(
                    msg,
                    UIHandler.DISPLAY_UI_TOAST
                )
            }
            // Only subtype 0x1 maps to a resource toast, called with an extra 0 argument.
            0x5 -> when (subType) {
                0x1 -> activity.handleUIRequest(
                    GameActivity.mContext.getString(R.string.game_exist_mokuai),
                    UIHandler.DISPLAY_UI_TOAST, 0
                )
                else -> activity.handleUIRequest(
                    msg,
                    UIHandler.DISPLAY_UI_TOAST
                )
            }
            else -> activity.handleUIRequest(
                msg,
                UIHandler.DISPLAY_UI_TOAST
            )
        }
    }
}
