/*
 * Builds a new loading-screen view on every invoke. It inflates the layout, fills the title and
 * button text from PrefAppStore and the QQ group, icon and user ID from Account, then picks the
 * background image. The seek bar only displays progress. The QQ group label and the download entry
 * get listeners that hold this provider, and they reach the activity through it.
 */
package com.lorranex.cloudgame

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.pre.PrefAppStore

import kotlin.jvm.functions.Function0

class LoadingViewProvider(val activity: GameActivity) : Function0<View> {
    override fun invoke(): View {
        val loadingView =
            LayoutInflater.from(GameActivity.mContext).inflate(R.layout.dialog_game_loading, null)
        val loadingPressBar = loadingView.findViewById<SeekBar>(com.lorranex.cloudgame.dde.R.id.gameLoading)
        val pressNumTV = loadingView.findViewById<TextView>(com.lorranex.cloudgame.dde.R.id.loadingPressSize)
        val loadingBackgroung = loadingView.findViewById<ImageView>(R.id.gameLoadingBackground)
        val qqGroup = loadingView.findViewById<TextView>(com.lorranex.cloudgame.dde.R.id.groupNumber)
        val userId = loadingView.findViewById<TextView>(R.id.user_id)
        val downloadPage = loadingView.findViewById<LinearLayout>(R.id.downloadPage)
        val textloading = loadingView.findViewById<TextView>(R.id.textloading)
        val buttonLoading =loadingView.findViewById<TextView>(R.id.buttonloading)
        textloading.text = PrefAppStore.getTitleLoading(GameActivity.mContext)
        buttonLoading.text = PrefAppStore.getButtonLoading(GameActivity.mContext)
        // The download entry shows only when Account.isShowDialog is true.
        if (Account.isShowDialog) {
            downloadPage.visibility =View.VISIBLE
        } else downloadPage.visibility =View.GONE
        // All four flags are cleared so touch and focus cannot move the bar; its progress can only
        // change from code.
        loadingPressBar.isClickable = false
        loadingPressBar.isEnabled = false
        loadingPressBar.isSelected = false
        loadingPressBar.isFocusable = false

        qqGroup.text = ("客服QQ群：" + Account.qqGroup +
                "（点击复制）")
        // A non-empty remote icon is loaded with memory and disk caching off, so each new loading
        // view fetches it again.
        if (Account.gameIcon != null && !Account.gameIcon.equals("")) {
            Glide.with(activity)
                .load(Account.gameIcon!!)
                .centerCrop()
                .skipMemoryCache(true) //不进行内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 不进行磁盘缓存
                .into(loadingBackgroung)
        } else {
            // With no icon, the bundled drawable is used and fully disk-cached.
            Glide.with(activity)
                .load(activity.getResources().getDrawable(R.mipmap.e_loading))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(loadingBackgroung)
        }
        // When Account.userAccount is null, the safe call makes the label end in "null".
        userId.text =("您的ID：" + Account.userAccount?.account_id)
        // Both listeners receive this provider, not the view, and use provider.activity for the
        // toast, clipboard and download dialog.
        qqGroup.setOnClickListener(CopyQqGroupListener(this))
        downloadPage.setOnClickListener(DownloadClickListener(this))

        return loadingView
    }
}
