/*
 * Shows a full-screen web page from Account.questionUrl inside a WebView, with a back bar that
 * closes the activity. onCreate inflates the layout, styles the system bars black, configures the
 * WebView and then loads the page.
 */
package com.lorranex.cloudgame.activitis

import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.models.Account

class QuestActivity : BaseActivity() {
    override fun onError(requestType: String, err: String) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quest)
        supportActionBar?.hide()

        // fitsSystemWindows(true) keeps the content clear of the black status and navigation bars.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black).navigationBarColor(R.color.black).init();
        val questWebView:WebView = findViewById(R.id.quest_webview)
        val back_view:LinearLayout = findViewById(R.id.backLinear)
        setSettingWebView(questWebView)
        setOnclickListener(back_view)
    }

    private fun setOnclickListener(backLinear: LinearLayout) {
        backLinear.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Applies the settings before loadUrl, so the first page load already uses them.
     */
    private fun setSettingWebView(webView: WebView) {
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.useWideViewPort = true
        webView.settings.allowFileAccess = true
        webView.settings.builtInZoomControls = false
        // This later assignment overrides the true set above, so the wide viewport ends up
        // disabled.
        webView.settings.useWideViewPort = false
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.loadsImagesAutomatically = true
        // mediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.settings.mediaPlaybackRequiresUserGesture = false
        }
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an outside browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // Account.questionUrl must already be set when this activity opens, because it is read
        // only here.
        webView.loadUrl(Account.questionUrl)
    }

}
