/*
 * Click handler that opens the activity's download dialog, then requests an update from
 * PrefAppStore's download URL.
 */
package com.lorranex.cloudgame

import android.view.View

import com.lorranex.cloudgame.pre.PrefAppStore

internal class DownloadClickListener(private val provider: LoadingViewProvider) : View.OnClickListener {
    override fun onClick(v:View) {
        // Throws if downloaderDialogView is still null.
        provider.activity.downloaderDialogView!!.show()
        provider.activity.requestUpdate(
            PrefAppStore.getUrlDownload(provider.activity)
        )

    }
}
