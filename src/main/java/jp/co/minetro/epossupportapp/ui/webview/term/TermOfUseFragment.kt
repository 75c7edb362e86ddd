/*
 * Shows the terms of use in a WebView and, after the user ticks the agreement box and taps accept,
 * asks the setting source for the login status and opens the login screen on success.
 * onViewCreated creates the LoginSettingSource first, then wires the checkbox, login-state
 * observer and title, then the accept button, and finally the WebView, so every later step can
 * read viewModel. The terms URL comes from stored settings, and a missing or rejected URL opens
 * the common error screen instead. Inside the WebView, a custom client sends each tapped link to
 * this WebView, to an outside browser or app, or to a restart through the splash screen.
 */
package jp.co.minetro.epossupportapp.ui.webview.term

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.widget.ContentLoadingProgressBar
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import me.grantland.widget.AutofitTextView
import app.setting.LoginSettingSource
import app.setting.SettingSource

/**
 * Relies on BaseWebViewFragment for loadUrl and the other overridden hooks; NavigationType.NONE
 * and useBasicAuth returning true are the answers this screen gives the base class.
 */
class TermOfUseFragment : BaseWebViewFragment() {

    companion object {
        fun newInstance(): TermOfUseFragment {
            return TermOfUseFragment()
        }
    }

    /**
     * Assigned in onViewCreated; every bind and load step reads it, so accessing it before then
     * makes lateinit throw.
     */
    private lateinit var viewModel: SettingSource
    /**
     * Holds the terms URL read from settings; when it is null or blank, the error screen is shown
     * instead of the page.
     */
    private var termsUrl: String? = null

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun useBasicAuth(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_term_of_use, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.setupScreen()
        // Must come before the bind and load calls below, because each of them reads viewModel.
        this.viewModel = LoginSettingSource(LoginRepository(), LocalRepository(requireContext()))
        KarteTracker.trackKarteScreenView("epos_lifeapp_AgreeTermsOfUse", "epos_lifeapp_利用規約", track2Ga = false)
        FirebaseAnalyticsTracker.trackScreenView("epos_lifeapp_AgreeTermsOfUse", "epos_lifeapp_利用規約")
        // Order of setup: the checkbox and observers first, then the accept button, then the page
        // load.
        bindViewModel()
        bindAcceptButton()
        loadTermsWebView()
    }

    private fun bindViewModel() {
        bindCheckBox()
        // Every login-state emission is passed to setActivityFlag on the UI thread.
        viewModel.observeLoginState().observeOnUiThread().subscribe { setActivityFlag(it) }
        val titleView = view?.findViewById<AutofitTextView>(R.id.textTitle)
        // The title is the string resource formatted with the app name; view?. skips this when the
        // fragment has no view.
        titleView?.setText(getString(R.string.termsOfUseScreenTitle, viewModel.getAppName()))
    }

    private fun bindCheckBox() {
        val checkBox = requireView().findViewById<CheckBox>(R.id.checkBoxAgree)
        // The accept button's enabled state follows the checkbox: ticking it enables the button,
        // and unticking disables the button again.
        checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<Button>(R.id.btnAccept).setEnabled(isChecked)
        })
    }

    private fun bindAcceptButton() {
        val acceptButton = requireView().findViewById<Button>(R.id.btnAccept)
        acceptButton.onClickWithAvoidRapidAction {
            // Falls back to an empty login ID when the host activity is not a BaseActivity.
            val loginId = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
            viewModel.requestLoginStatus(loginId, viewModel.getAndroidSecureId(), true)
                .observeOnUiThread()
                .subscribe({ response: SettingLoginStatusResponse ->
                    setActivityFlag(false)
                    // Only the SUCCESS and FAILURE codes are handled; any other result code only
                    // clears the flag above.
                    if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                        startActivityWithPushData<LoginActivity>()
                        // Clears the current intent's data and extras, then finishes the activity,
                        // after LoginActivity has been started.
                        activity?.intent?.setData(null as Uri?)
                        activity?.intent?.getExtras()?.clear()
                        activity?.finish()
                    } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
                        val baseActivity = activity as? BaseActivity
                        // The trailing block shows a one-button alert with the server message;
                        // showErrorDialog decides when it runs.
                        baseActivity?.showErrorDialog(response.detailCode, response.errorMessage) {
                            showErrorAlertOneButton(
                                message = response.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                    }
                }, { error: Throwable ->
                    if (error is ApiException) {
                        // Only ApiException errors show an alert; any other Throwable is consumed
                        // with no message.
                        val errorMessage = error.errorMessage
                        val baseActivity = activity as? BaseActivity
                        // The alert title is hidden only when the host is a BaseActivity that
                        // reports this error code as a no-network error.
                        val isNetworkError = if (baseActivity != null) baseActivity.isNoNetworkError(error.code) else false
                        showErrorAlertOneButton(message = errorMessage, isTitleHidden = isNetworkError)
                    }
                })
        }
    }

    private fun loadTermsWebView() {
        // Reads the terms URL from the stored settings; a null at any step of the chain leaves
        // termsUrl null.
        this.termsUrl = viewModel.getEposNetUrl()?.eposNetAppTermsUrl?.readValue
        if (!termsUrl.isNullOrBlank()) {
            val url = termsUrl
            // The page is set up only when needProcess accepts the URL; otherwise control falls
            // through to the error screen below.
            if (url == null || url.needProcess()) {
                val webView = requireView().findViewById<WebView>(R.id.webView)
                val settings = webView.getSettings()
                // Turns on JavaScript, automatic window opening and DOM storage for the page, and
                // adds the built-in zoom controls.
                settings.setJavaScriptEnabled(true)
                settings.setBuiltInZoomControls(true)
                settings.setJavaScriptCanOpenWindowsAutomatically(true)
                settings.setDomStorageEnabled(true)
                settings.setMixedContentMode(0)
                settings.setCacheMode(1)
                webView.setWebViewClient(object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        val progressBar = this@TermOfUseFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                        progressBar?.makeGone()
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        val progressBar = this@TermOfUseFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                        progressBar?.makeVisible()
                        // Each page start also hands the WebView to the tracker.
                        KarteTracker.trackWebView(view)
                    }

                    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                        super.onReceivedHttpAuthRequest(view, handler, host, realm)
                    }

                    // Decides per link whether to load it here, hand it to the browser or another app, or restart via the splash screen.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val requestUrl = request?.url?.toString()
                        // Takes the context from the outer webView rather than from the callback's
                        // view parameter.
                        val context = webView.getContext()
                        if (context != null) {
                            // Trace: a blank URL, or one that needProcess rejects, skips every
                            // branch and opens the common error screen with the
                            // LS_API_ERROR_CODE_5030 detail code.
                            if (!requestUrl.isNullOrBlank() && requestUrl.needProcess()) {
                                // The checks run in order and the first match wins, so plain http
                                // links always go to the browser before any scheme or domain test.
                                if (requestUrl.startsWith("http://")) {
                                    context.openBrowser(requestUrl)
                                    return true
                                }

                                if (requestUrl.isSchemePermitted()) {
                                    // If opening the scheme fails, this block shows an invalid-URL
                                    // alert.
                                    context.openScheme(requestUrl) {
                                        showErrorAlertOneButton(
                                            getString(R.string.invalidUrlErrorTitle),
                                            getString(R.string.invalidUrlErrorMessage),
                                            buttonText = getString(R.string.errorAlertCloseTitle)
                                        )
                                    }
                                    return true
                                }

                                // Links under this prefix restart the app through SplashActivity
                                // with the link as its data, and finishAffinity then closes this
                                // task's activities.
                                if (requestUrl.startsWith("https://gw.app-link.example/link/")) {
                                    val intent = Intent(requireContext(), SplashActivity::class.java)
                                    intent.setData(Uri.parse(requestUrl))
                                    startActivityForResult(intent, 9463, null)
                                    activity?.finishAffinity()
                                    return true
                                }

                                // Example: an https link carrying webview=false that passes the
                                // earlier checks opens in the browser even on an allowed domain,
                                // because this test runs before the domain checks.
                                if (requestUrl.contains("webview=false")) {
                                    context.openBrowser(requestUrl)
                                    return true
                                }

                                if (requestUrl.isEposNetDomain(context)) {
                                    // Only URLs that pass one of the two domain checks are handed
                                    // to the base client, and its result decides whether the
                                    // WebView loads them.
                                    return super.shouldOverrideUrlLoading(view, request)
                                }

                                // An LS-domain URL stays in the WebView only if its domain
                                // followed by /content appears somewhere in the URL; other LS
                                // pages go to the browser.
                                if (requestUrl.isLsDomain() && requestUrl.contains(requestUrl.getUrlDomain() + "/content")) {
                                    return super.shouldOverrideUrlLoading(view, request)
                                }

                                // Any other link leaves the app for the browser.
                                context.openBrowser(requestUrl)
                                return true
                            }

                            val intent = Intent(context, CommonErrorActivity::class.java)
                            intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                            startActivity(intent)
                        }

                        // Reached when context is null or after the error screen starts; returning
                        // true stops the WebView from loading the link.
                        return true
                    }
                })

                // Loading goes through the base class's loadUrl, and the return skips the error
                // screen below.
                this.loadUrl(this.termsUrl)
                return
            }
        }

        // Reached for a null, blank or rejected terms URL; the error screen is started with
        // request code 9463, the same code used for the splash restart above.
        val intent = Intent(requireContext(), CommonErrorActivity::class.java)
        intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
        this.startActivityForResult(intent, 9463, null)
    }

    override fun getWebView(): WebView {
        // Looked up on each call; requireView throws if it is called while the fragment has no
        // view.
        return this.requireView().findViewById<WebView>(R.id.webView)
    }

    /**
     * Back-state changes have no effect on this screen.
     */
    override fun onBackStateChanged(isLoading: Boolean) {
    }

    /**
     * Nothing is reloaded on resume.
     */
    override fun refreshOnResume() {
    }

    /**
     * Only defers to the base class, with no extra cleanup here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
