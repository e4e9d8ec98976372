/*
 * Dispatches integer-coded messages to actions on the owning GameActivity, for senders such as
 * GameActivityDownloadListener and MsgFromCRunnable. The no-argument Handler constructor binds to
 * the looper of the thread that creates it, so every action runs on that thread. Codes not listed
 * are ignored.
 */
package com.lorranex.cloudgame

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View

import com.lorranex.cloudgame.activitis.UIHandler
import com.lorranex.cloudgame.core.BaseException
import com.lorranex.cloudgame.utils.MyLog

@SuppressLint("HandlerLeak")
class GameActivityHandler(private val activity : GameActivity):Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Only obj, the completed amount from onDownloadSize, is passed to the progress view,
            // as its string form.
            1003 -> activity.downloaderDialogView!!.updateProgress(
                msg.obj.toString()
            )
            17 -> {
                val loading = activity.findViewById<View>(R.id.loading)
                loading.visibility = View.GONE
            }
            34 -> activity.startService()
            68 -> activity.endtime = System.currentTimeMillis()
            26450 -> {
                // The current start_time is logged before it is reset to 60.
                MyLog.e("启动游戏时间", GameActivity.start_time.toString() + "")
                GameActivity.start_time = 60
            }
            51 ->
                activity.stopGameStatusToServer(msg.arg1)
            144 -> if (GameActivity.mIsStarted) {
                activity.handleUIRequest("", UIHandler.DISPLAY_UI_DIALOG_CONFIRM_EXIT_GAME_PLAYDEMO)
            }
            28673->{
                try {
                    // detecMsg holds space-separated "key:value" pairs
                    val detecMsgs = activity.getDetecMsg().split(" ")
                    val detecMsgMap =
                        HashMap<String, String>()
                    // For example, "F:60 L:35" yields F=60 and L=35. A token without a colon is
                    // skipped, and a value containing further colons keeps only its first segment.
                    for (msg1 in detecMsgs) {
                        val tmps = msg1.split(":")
                        if (tmps.size > 1) {
                            detecMsgMap[tmps[0]] = tmps[1]
                        }
                    }
                    val tips = StringBuffer()
                    // A key missing from the map prints as "null", so "F:60" alone gives "FPS：60
                    // 延迟：nullms" and so on.
                    tips.append("FPS：" + detecMsgMap["F"])
                        .append(" 延迟：" + detecMsgMap["L"] + "ms")
                        .append(" 下行速度：" + detecMsgMap["DL"] + detecMsgMap["DLU"])
                    activity.connectionState!!.text = tips.toString()

                } catch (e: BaseException) {
                    MyLog.e("#####", "jni error")
                    e.printStackTrace()
                }
            }
            20632 -> activity.isShowUpdateUserScrollText = false
            20631 -> {
                // exitGame runs before finish, while the activity is still alive.
                activity.exitGame()
                activity.finish()
            }
            21592 -> activity.showEditJoystickView()
            21591 -> activity.cloudGameJoystickView!!.updateView()
            21543->{
                if (activity.trial_time != null) activity.trial_time!!.visibility = View.GONE
            }
        }
    }
}
