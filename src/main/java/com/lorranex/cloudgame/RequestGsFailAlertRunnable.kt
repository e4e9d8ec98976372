/*
 * When run, shows a one-button alert with the message held in failMsg; pressing that button calls
 * exitGame and then finishes the given GameActivity.
 */
package com.lorranex.cloudgame

import com.bigkoo.alertview.AlertDialogView
import com.bigkoo.alertview.OnItemClickListener

import kotlin.jvm.internal.Ref

class RequestGsFailAlertRunnable(private val activity: GameActivity, private val failMsg : Ref.ObjectRef<*>) : Runnable {

    override fun run() {

        // The element is cast to String only when run, so the cast throws if the element is null
        // or not a String.
        AlertDialogView("提示",
            failMsg.element as String, null, arrayOf("确定"), null,
            activity, AlertDialogView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Position 0 is the only button.
                    if (position == 0) {//确认
                        activity.exitGame()
                        activity.finish()
                    }
                }
            }).show()

    }

}
