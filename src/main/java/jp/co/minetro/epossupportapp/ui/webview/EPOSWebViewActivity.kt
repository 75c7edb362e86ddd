/*
 * Hosts a web-view screen that is set up entirely from intent extras. onCreate picks the enter
 * transition from the open-direction extra, parses an optional code-payment JSON payload into
 * codePaymentInfo, and then loads content. loadContent places one of three fragments in the
 * container: the terms-of-use screen, the code-payment web view, or the plain web view.
 * codePaymentInfo can be read from outside but set only here, so the payment fragment can reach it
 * through its activity. finish() reverses the bottom slide when the screen was opened from the
 * bottom.
 */
package jp.co.minetro.epossupportapp.ui.webview

import android.app.Instrumentation
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CodePaymentInfo
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.WebViewType
import jp.co.minetro.epossupportapp.extension.customTransition
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.webview.codepayment.PaymentWebViewFragment
import jp.co.minetro.epossupportapp.ui.webview.term.TermOfUseFragment

class EPOSWebViewActivity : BaseActivity() {

    companion object

    /**
     * Set only when the KEY_WEB_VIEW_TYPE extra is present, so it stays null on the
     * KEY_WEB_VIEW_FROM_API path.
     */
    private var webViewType: WebViewType? = null

    /**
     * Ordinal of EWebViewToolbarIconClose; it is passed unchanged to whichever fragment is shown.
     */
    private var iconCloseType: Int = EWebViewToolbarIconClose.CLOSE.ordinal

    var codePaymentInfo: CodePaymentInfo? = null
        private set
    private var isInviteWebView: Boolean = false

    /**
     * A missing or unknown direction extra reads as -1, which matches no branch, so no custom
     * transition is applied.
     */
    private fun getDirectionTransition() {
        when (intent?.getIntExtra("KEY_OPEN_DIRECTION", -1)) {
            // The exit slide uses the opposite edge, so the screen leaves the way it came in.
            OpenWebViewDirection.LEFT.ordinal -> {
                val slide = Slide().apply { slideEdge = Gravity.LEFT }
                val returnSlide = Slide().apply { slideEdge = Gravity.RIGHT }
                customTransition(slide, returnSlide)
            }
            OpenWebViewDirection.RIGHT.ordinal -> {
                val slide = Slide().apply { slideEdge = Gravity.RIGHT }
                val returnSlide = Slide().apply { slideEdge = Gravity.LEFT }
                customTransition(slide, returnSlide)
            }
            OpenWebViewDirection.BOTTOM.ordinal -> {
                overridePendingSlideIn()
            }
        }
    }

    private fun setAnimationFromOpen() {
        if (intent?.getIntExtra("KEY_OPEN_DIRECTION", -1) == OpenWebViewDirection.BOTTOM.ordinal) {
            overridePendingSlideOut()
        }
    }

    /**
     * overridePendingSlideOut runs after super.finish() because a pending transition override only
     * affects the exit when it is called after finish.
     */
    override fun finish() {
        super.finish()
        setAnimationFromOpen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transition is set before setContentView so it is in place when the content is first
        // laid out.
        getDirectionTransition()
        setContentView(R.layout.activity_epos_webview)
        setupScreen()
        // This must be parsed before loadContent, because loadContent checks
        // codePaymentInfo.isFromCodePayment to pick the fragment.
        val codeObject = intent?.getStringExtra("KEY_OPEN_CODE_PAYMENT")
        if (!codeObject.isNullOrEmpty()) {
            codePaymentInfo = Gson().fromJson<CodePaymentInfo>(
                codeObject,
                object : TypeToken<CodePaymentInfo>() {}.type
            )
        }
        iconCloseType = intent?.getIntExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            ?: EWebViewToolbarIconClose.CLOSE.ordinal
        isInviteWebView = intent?.getBooleanExtra("KEY_IS_INVITE_WEB_VIEW", false) ?: false
        // KEY_WEB_VIEW_TYPE takes precedence. If neither extra is present, no fragment is added.
        if (intent?.hasExtra("KEY_WEB_VIEW_TYPE") == true) {
            webViewType = intent?.getSerializableExtra("KEY_WEB_VIEW_TYPE") as? WebViewType
            loadContent(webViewType, iconCloseType)
        } else if (intent?.hasExtra("KEY_WEB_VIEW_FROM_API") == true) {
            // webViewType is still null here, so the URL from the API extra decides what is shown.
            loadContent(webViewType, iconCloseType, intent?.getStringExtra("KEY_WEB_VIEW_FROM_API"))
        }
    }

    /**
     * On API 29+ saves the instance state through Instrumentation when the activity
     * is stopped without finishing.
     */
    override fun onStop() {
        if (!isFinishing && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val noop = Instrumentation()
            noop.callActivityOnSaveInstanceState(this, Bundle())
        }
        super.onStop()
    }

    override fun onResumeRefresh() {

    }

    override fun getContainerId(): Int = R.id.frEposWebViewContainer

    /**
     * Fragment choice is TERM_OF_USE_ACCEPT first, then code payment, then the plain web view. A
     * non-empty url always wins over type.argument.
     */
    private fun loadContent(type: WebViewType? = null, iconCloseType: Int, url: String? = null) {
        if (type == WebViewType.TERM_OF_USE_ACCEPT) {
            showTermOfUseFragment()
        } else if (codePaymentInfo?.isFromCodePayment == true) {
            showPaymentFragment(if (url.isNullOrEmpty()) type?.argument else url, iconCloseType)
        } else {
            // When url is empty and type or its argument is null, the raw KEY_WEB_VIEW_TYPE string
            // extra is used as the URL.
            showWebViewFragment(
                if (url.isNullOrEmpty()) type?.argument ?: intent.getStringExtra("KEY_WEB_VIEW_TYPE")
                else url, iconCloseType, isInviteWebView
            )
        }
    }

    private fun showWebViewFragment(url: String?, iconCloseType: Int, isInviteWebView: Boolean) {
        replaceFragment(getContainerId(), EPOSWebViewFragment.create(url, iconCloseType, inviteWebView = isInviteWebView), {})
    }

    private fun showPaymentFragment(url: String?, iconCloseType: Int) {
        replaceFragment(getContainerId(), PaymentWebViewFragment.newInstance(url, iconCloseType), {})
    }

    private fun showTermOfUseFragment() {
        replaceFragment(getContainerId(), TermOfUseFragment.newInstance(), {})
    }

}
