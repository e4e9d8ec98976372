/*
 * Hosts a phone-number login form that is inflated into the activity's content layout and wired
 * entirely inside the lazy extView initializer. One shared text watcher re-reads both fields and
 * restyles the verify-code and login controls from their lengths. The login tap passes the inputs
 * to GeneralUtils.getUserInfo with this activity as the BaseApiCallback, so the outcome comes back
 * through onSuccess, onFail or onError. Agreement links in the licence text are replaced with
 * spans that load the page into an in-layout WebView. That WebView and its close button are kept
 * in companion-object fields that are set during inflation and cleared in onDestroy.
 */
package com.lorranex.cloudgame

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.view.isGone
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.lorranex.cloudgame.api.BaseApiCallback
import com.lorranex.cloudgame.core.BaseActivity
import com.lorranex.cloudgame.main.MainApp
import com.lorranex.cloudgame.models.Account
import com.lorranex.cloudgame.permission.MemoryPermission
import com.lorranex.cloudgame.utils.ConstantUtils
import com.lorranex.cloudgame.utils.GeneralUtils
import com.lorranex.cloudgame.utils.Utility
import com.lorranex.cloudgame.view.setOnClickListener2

class LoginActivity : BaseActivity(), BaseApiCallback {

    companion object {
        /**
         * Used both as the request code for startActivityForResult and as the result code set
         * after a successful login, so callers compare both against 2.
         */
        const val REQUEST_LOGIN = 2

        /**
         * Static so that MyURLSpan, a nested class with no reference to the activity, can reach
         * it; stays null until extView is built.
         */
        var closeWebView : TextView? = null

        var webView : WebView? = null

        private fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }

        /**
         * Returns without launching anything when the fragment has no context, for example when it
         * is not attached.
         */
        fun loginActivity(fragment: Fragment) {
            if (fragment.context == null) {
                return
            }
            fragment.startActivityForResult(
                newIntent(fragment.context!!),
                REQUEST_LOGIN
            )
        }

        fun loginActivity(activity: BaseActivity) {
            activity.startActivityForResult(newIntent(activity), REQUEST_LOGIN)
        }
    }

    /**
     * First read in onCreate; building it attaches every listener and, as a side effect, fills the
     * static webView and closeWebView fields.
     */
    private val extView: ViewGroup by lazy {
        val view =
            LayoutInflater.from(this).inflate(R.layout.alert_login_dialog, null) as ViewGroup
        val phoneNumber = view.findViewById<EditText>(R.id.phoneNumber)
        val password = view.findViewById<EditText>(R.id.password)
        val verifyCode = view.findViewById<TextView>(R.id.verifyCode)
        val alertTitle = view.findViewById<TextView>(R.id.alertTitle)
        val login = view.findViewById<TextView>(R.id.login)
        val userLicence = view.findViewById<TextView>(R.id.userLicence)
        val close = view.findViewById<TextView>(R.id.close)
        val backlogin = view.findViewById<ImageView>(R.id.backlogin)

        webView = view.findViewById(R.id.webView)
        closeWebView = view.findViewById(R.id.closeWebView)

        backlogin.setOnClickListener { finish() }
        // Clearing the text fires the watcher, which sees an empty field and hides this clear
        // button again.
        close.setOnClickListener2 { phoneNumber.text.clear() }

        // A single watcher is shared by both fields and ignores which one changed. For example, an
        // 11-character phone with a 5-character code greys login until the code reaches 6
        // characters.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                close.visibility =
                    if (phoneNumber.text.toString().isEmpty()) View.GONE else View.VISIBLE
                // Checks length only, not digits. The colours and backgrounds are visual, because
                // the click handlers below repeat the same length checks.
                if (phoneNumber.text.toString().length != 11) {
                    verifyCode.setTextColor(resources.getColor(R.color.color_CCCCCC))
                    login.setBackgroundResource(
                        R.drawable.select_alert_dialog_login_login_btn_unclick
                    )
                } else {
                    verifyCode.setTextColor(resources.getColor(R.color.color_FFBB44))
                    // 登陆按钮点击状态
                    if (password.text.toString().length == 6) {
                        login.setBackgroundResource(R.drawable.select_alert_dialog_login_login_btn)
                    } else {
                        login.setBackgroundResource(
                            R.drawable.select_alert_dialog_login_login_btn_unclick
                        )
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        phoneNumber.addTextChangedListener(textWatcher)
        password.addTextChangedListener(textWatcher)
        // fromHtml turns the anchors into URLSpans, which textHtmlClick must then find, so this
        // has to run first.
        userLicence.text = Html.fromHtml(
            "登录即表明同意" + this.resources.getString(R.string.app_name) + "游戏用户注册" +
                    "<font size='3'><a href='http://dl.cloudgame.example/static/UserAgreement.html'>服务协议</a></font>" +
                    "和<font size='3'><a href='http://dl.cloudgame.example/static/PrivacyPolicy.html'> 隐私政策</a></font>"
        )
        textHtmlClick(this, userLicence)
        verifyCode.setOnClickListener2 {
            // A code is requested only for an 11-character phone; each branch reports its own
            // outcome through ConstantUtils.
            if (phoneNumber.text.toString().length == 11) {
                ConstantUtils.maiLoginSendCodeSuccess(this)
                GeneralUtils.sendVerifyCode(
                    this,
                    phoneNumber.text.toString(),
                    alertTitle,
                    verifyCode
                )
            } else {
                ConstantUtils.maiLoginSendCodeFail(this)
                Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show()
            }
        }
        // If the lengths match but getIntentcheckPermissions returns false, the tap does nothing
        // and no toast is shown.
        login.setOnClickListener2 {
            // 手机登陆
            if (phoneNumber.text.toString().length == 11 && password.text.toString().length == 6) {
                if (MemoryPermission.getIntentcheckPermissions()) {
                    // The device id is generated before the request is sent.
                    Account.deviceId = Utility.getGenerateUUID(this)
                    GeneralUtils.getUserInfo(
                        this,
                        this,
                        password.text.toString(),
                        phoneNumber.text.toString(),
                        "1",
                        alertTitle
                    )
                }
            } else {
                Toast.makeText(this, "请检查手机号和验证码", Toast.LENGTH_SHORT).show()
            }
        }
        // Hides both views to return to the form; safe calls are used because the fields are
        // nullable statics.
        closeWebView?.setOnClickListener2 {
            webView?.isGone = true
            closeWebView?.isGone = true
        }

        view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        supportActionBar?.hide()
        // init is called again after statusBarDarkFont so the dark-font setting is applied.
        val bar = ImmersionBar.with(this)
        bar.init()
        bar.statusBarDarkFont(false)
        bar.init()
        // Keeps the screen on while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // This first access triggers the lazy inflation of extView.
        findViewById<RelativeLayout>(R.id.content_layout).addView(extView)
    }

    /**
     * Copies the text and clears every span, then re-adds only a MyURLSpan over each former
     * URLSpan range, so other spans from fromHtml are dropped. It does nothing when the text is
     * not Spannable.
     */
    fun textHtmlClick(context: Context, tv: TextView) {
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
        val text = tv.text
        if (text is Spannable) {
            val end = text.length
            val urls = text.getSpans(0, end, URLSpan::class.java)
            val style = SpannableStringBuilder(text)
            style.clearSpans() //should clear old spans
            for (url in urls) {
                val myURLSpan = MyURLSpan(url.url, context)
                // Start and end offsets are read from the original text, because the spans on
                // style have already been cleared.
                style.setSpan(
                    myURLSpan,
                    text.getSpanStart(url),
                    text.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            tv.text = style
        }
    }

    /**
     * On a click, shows the link inside the activity's WebView rather than following it. If the
     * static views are null, the click does nothing.
     */
    private class MyURLSpan(
        private val mUrl: String, private val mContext: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            webView?.loadUrl(mUrl)
            webView?.isGone = false
            closeWebView?.isGone = false
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onDestroy() {
        super.onDestroy()
        // Drops the static references so later span clicks become no-ops and the views are not
        // held after the activity is destroyed.
        webView = null
        closeWebView = null
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onBackPressed() {
        super.onBackPressed()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onSuccess(requestType: String, result: String) {
        when (requestType) {
            "devicelogin" -> {
                Log.i("------", requestType)
                ConstantUtils.maiLoginSuccess(this)
                MainApp.setStatusInfo(this)
                setResult(REQUEST_LOGIN)
                finish()
            }
        }
    }

    override fun onFail(requestType: String, err: String) {
        // Runs the interface's default handling first, then records the failure.
        super.onFail(requestType, err)
        ConstantUtils.maiLoginFail(this)
    }

    override fun onError(requestType: String, err: String) {
        // Shows the shared error alert without calling the interface default.
        ConstantUtils.getErrorAlertView(this)
    }
}
