/*
 * Click handler that shows a short toast, then puts Account.qqGroup on the system clipboard,
 * reaching the activity through the LoadingViewProvider that created it.
 */
package com.lorranex.cloudgame

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.lorranex.cloudgame.models.Account

internal class CopyQqGroupListener(private val provider: LoadingViewProvider) : View.OnClickListener {
    override fun onClick(v: View) {
        Toast.makeText(provider.activity, "已复制", Toast.LENGTH_SHORT).show()
        val clipboard =
            provider.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = Account.qqGroup
    }
}
