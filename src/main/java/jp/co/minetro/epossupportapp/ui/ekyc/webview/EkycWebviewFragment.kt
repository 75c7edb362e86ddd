/*
 * Shows a web page in a WebView during the eKYC flow and offers Next and Back buttons around it.
 * onCreateView stores the launch flag from the arguments in the helper's termsAgreed field before
 * onViewCreated binds the buttons and sets up the WebView, so the Back handler always sees that
 * flag. Setup first checks the helper's web service URL; if it is rejected, an error screen opens
 * and nothing is loaded. Otherwise a custom WebViewClient sorts each link into the external
 * browser, an app scheme, a restart through the splash screen, or an in-WebView load.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.analytics.KarteTracker
import ekyc.EkycTermsHelper
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.fragment_ekyc_webview.*

class EkycWebviewFragment : BaseWebViewFragment() {

    // Created lazily on first use, which is in onCreateView, so requireContext() already has an
    // attached context.
    private val viewModel: EkycTermsHelper by lazy {
        EkycTermsHelper(LocalRepository(requireContext()), EposRepository())
    }

    private fun bindButtons() {
        btnNext.onClickWithAvoidRapidAction {
            // Both subscribe handlers are empty, so the log result and any error are dropped;
            // showAuthCodeSending runs at once without waiting for the log.
            viewModel.sendTermsAgreementLog().observeOnIoThread().subscribe({}, {})
            (activity as? LiquidEKYCActivity)?.showAuthCodeSending()
        }
        btnBack.onClickWithAvoidRapidAction {
            viewModel.clearTempNumber()

            // termsAgreed holds the launch flag set in onCreateView, not a record of agreement.
            val isAgree = viewModel.termsAgreed
            // Comparing with true makes a null value count as false.
            val isFromLoginScreen = true == isAgree

            val activity = activity as? LiquidEKYCActivity
            // Opened from login (flag true) closes the whole activity; otherwise only this
            // fragment is popped and the earlier step shows again.
            if(isFromLoginScreen) {
                activity?.finish()
            } else {
                activity?.popFragment()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // A blank or null URL, or one for which needProcess() returns false, opens the error
        // screen with detail code 5030, and the early return leaves the WebView unconfigured and
        // empty.
        if (viewModel.getWebServiceUrl().isNullOrBlank() || viewModel.getWebServiceUrl()?.needProcess() == false) {
            val intent = Intent(requireContext(), CommonErrorActivity::class.java)
            intent.putExtra(
                "KEY_LS_API_DETAIL_CODE",
                EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
            )
            startActivityForResult(intent, 9463, null)
            return
        }

        webView?.let { wv ->
            wv.settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                // Blocks http subresources inside https pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            wv.webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Pages without a title show an empty title rather than keeping the previous
                    // one.
                    tvTitle?.text = view?.title ?: ""
                    progressBar?.makeGone()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    progressBar?.makeVisible()
                    // Runs on every page start, including redirects and in-page navigations that
                    // go through the WebView.
                    KarteTracker.trackWebView(view)
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?
                ) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                // Decides per link whether to open it outside the app or keep it in this WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString()
                    // Without a context no activity can be started, so the load is cancelled by
                    // returning true.
                    val ctx: Context = wv.context ?: return true

                    // Links failing the same check as the start URL get the same 5030 error
                    // screen, and the load is cancelled; this one starts without a result request.
                    if (url.isNullOrBlank() || !url.needProcess()) {
                        val intent = Intent(ctx, CommonErrorActivity::class.java)
                        intent.putExtra(
                            "KEY_LS_API_DETAIL_CODE",
                            EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                        )
                        startActivity(intent)
                        return true
                    }

                    when {
                        // Branches are tried in order and the first match wins, so a plain http
                        // link goes to the browser even if it would match a later branch.
                        url.startsWith("http://") -> {
                            ctx.openBrowser(url)
                            return true
                        }

                        url.isSchemePermitted() -> {
                            ctx.openScheme(url) {
                                showErrorAlertOneButton(
                                    getString(R.string.invalidUrlErrorTitle),
                                    getString(R.string.invalidUrlErrorMessage),
                                    buttonText = getString(R.string.errorAlertCloseTitle)
                                )
                            }
                            // The load is cancelled whether or not the scheme could be opened; the
                            // lambda only shows the invalid URL alert.
                            return true
                        }

                        url.startsWith("https://gw.cardapp.example/link/") -> {
                            // The link is passed as the intent data so the splash screen receives
                            // it.
                            val intent = Intent(requireContext(), SplashActivity::class.java)
                            intent.data = Uri.parse(url)
                            startActivityForResult(intent, 9463, null)
                            // Called after starting SplashActivity, so the new screen is already
                            // requested when every activity of this task is closed.
                            activity?.finishAffinity()
                            return true
                        }

                        // Any https link carrying this query text is sent out of the app, even one
                        // on a domain a later branch would keep inside.
                        url.contains("webview=false") -> {
                            ctx.openBrowser(url)
                            return true
                        }

                        url.isEposNetDomain(ctx) -> {
                            // The default WebViewClient returns false, so the WebView loads the
                            // link itself.
                            return super.shouldOverrideUrlLoading(view, request)
                        }

                        // Only LS-domain links whose text contains the domain followed by /content
                        // stay inside; for example, an LS page under /content loads here, while
                        // other LS pages and all other domains open in the browser.
                        !(url.isLsDomain() && url.contains("${url.getUrlDomain()}/content")) -> {
                            ctx.openBrowser(url)
                            return true
                        }

                        else -> return super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }

            // Called after the client is attached, so the first page's start and finish callbacks
            // reach it.
            loadUrl(viewModel.getWebServiceUrl())
        }
    }

    override fun getWebView(): WebView = webView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
        setupWebView()
    }

    override fun useBasicAuth() = true

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onBackStateChanged(backState: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing argument bundle counts as not opened from login.
        viewModel.termsAgreed = arguments?.getBoolean(KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN) ?: false
        return inflater.inflate(R.layout.fragment_ekyc_webview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN = "KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN"

        /**
         * The flag goes into the arguments so it is restored when the framework recreates the
         * fragment.
         */
        fun newInstance(isOpenWebViewFromLogin: Boolean) = EkycWebviewFragment().apply {
            arguments = Bundle().also { it.putBoolean(KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN, isOpenWebViewFromLogin) }
        }
    }
}
