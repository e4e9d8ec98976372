/*
 * Click handler that closes the activity's maintenance dialog, reaching it through the
 * announcement receiver.
 */
package com.lorranex.cloudgame

import android.view.View

internal class SystemAnnouncemtntDismissListener(private val receiver: GameActivity.SystemAnnouncemtntGameReceiver) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Throws if maintenanceDialog is null when clicked.
        receiver.activity.maintenanceDialog!!.dismiss()
    }

}
