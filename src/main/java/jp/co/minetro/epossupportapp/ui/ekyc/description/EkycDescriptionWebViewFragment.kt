/*
 * Shows the eKYC terms page in a WebView and an accept button that moves the hosting
 * LiquidEKYCActivity on to document selection. onViewCreated builds the repository first, then
 * wires the button, then checks the terms URL; a blank URL, or one that fails needProcess, opens
 * the common error screen and the WebView is never set up. The custom WebViewClient routes each
 * navigation: some URLs go to the browser, to a scheme handler or to the splash screen, and the
 * rest load in place. Page start and finish events drive the progress bar and the title text.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.description

import android.annotation.SuppressLint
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
import android.widget.Button
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import app.ekyc2.EkycRepository
import app.ekyc2.EkycRepositoryImpl

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

import app.analytics.KarteTracker

class EkycDescriptionWebViewFragment : BaseWebViewFragment() {

    /**
     * Assigned in onViewCreated; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EkycRepository

    override fun useBasicAuth() = true
    override fun clearViewCache() {
    }

    /**
     * Returns null once the fragment's view is gone, because it looks the view up on every call.
     */
    override fun getWebView(): WebView? = view?.findViewById(R.id.webView)
    override fun getNavigationType(): NavigationType = NavigationType.NONE
    override fun refreshOnResume() {}
    override fun onBackStateChanged(isBackState: Boolean) {}
    companion object {
        fun newInstance(): EkycDescriptionWebViewFragment = EkycDescriptionWebViewFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ekyc_description_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built before the two setup calls because both read it.
        viewModel = EkycRepositoryImpl(LocalRepository(requireContext()), EposRepository())
        setupAcceptButton()
        setupWebView()
    }

    private fun setupAcceptButton() {
        requireView().findViewById<Button>(R.id.btnAccept).onClickWithAvoidRapidAction {
            // Both subscribe handlers are empty, so neither the result nor an error of this
            // request affects the navigation below.
            viewModel.getUserBehaviorHistory().observeOnIoThread().subscribe({}, {})
            // When the fragment is hosted by any other activity, a click only sends the history
            // request.
            if (activity is LiquidEKYCActivity)
                (activity as LiquidEKYCActivity).showDocumentSelection()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Blank or null URLs are caught by the first check; the second rejects URLs that fail
        // needProcess. In either case the error screen opens with request code 9463 and the early
        // return skips loadUrl.
        if(viewModel.getEkycTermsUrl().isNullOrBlank() || viewModel.getEkycTermsUrl()?.needProcess() == false) {
            val intent = Intent(requireContext(), CommonErrorActivity::class.java)
            intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
            startActivityForResult(intent, 9463)
            return
        }
        requireView().findViewById<WebView>(R.id.webView)?.also { webView ->
            with (webView.settings) {
                javaScriptEnabled = true
                builtInZoomControls = true
               javaScriptCanOpenWindowsAutomatically = true
                displayZoomControls = false
                domStorageEnabled = true
                // An https page loaded here will not fetch http subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            webView.webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString()
                    // With no context, the call falls through to return true and the navigation is
                    // dropped.
                    webView.context?.also { ctx ->
                        if (url.isNullOrBlank() || !url.needProcess()) {
                            val intent = Intent(ctx, CommonErrorActivity::class.java)
                            intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                            startActivity(intent)
                            return true
                        }
                        when {
                            (url.startsWith("http://")) -> {
                                ctx.openBrowser(url)
                                return true
                            }
                            (url.isSchemePermitted()) -> {
                                ctx.openScheme(url) {
                                    showErrorAlertOneButton(getString(R.string.invalidUrlErrorTitle), getString(R.string.invalidUrlErrorMessage), false, getString(R.string.errorAlertCloseTitle))
                                }
                                return true
                            }
                            // App links restart the app from the splash screen
                            (url.startsWith("https://gw.service.example/link/")) -> {
                                val intent = Intent(requireContext(), SplashActivity::class.java).apply {
                                    data = Uri.parse(url)
                                }
                                startActivityForResult(intent, 9463)

                                // Closes this activity and the ones below it in the task, so the
                                // relaunched splash flow replaces them.
                                activity?.finishAffinity()
                                return true
                            }
                            (url.contains("webview=false")) -> {
                                ctx.openBrowser(url)
                                return true
                            }
                            (!url.isEposNetDomain(ctx)) -> {
                                // An LS-domain URL stays in the WebView only if it contains its
                                // own domain followed by "/content". Every other non-EposNet URL
                                // goes to the browser.
                                if (url.isLsDomain()) {
                                    if (url.contains(url.getUrlDomain() + "/content")) {
                                        return super.shouldOverrideUrlLoading(view, request)
                                    }
                                }
                                ctx.openBrowser(url)
                                return true
                            }
                        }
                        // Reached only by URLs that matched no branch, which means EposNet-domain
                        // URLs not caught earlier; these load inside the WebView.
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    getView()?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeVisible()
                    // Called on every page start, including redirects that trigger onPageStarted.
                    KarteTracker.trackWebView(view)
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?,
                    handler: HttpAuthHandler?,
                    host: String?,
                    realm: String?
                ) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Falls back to an empty title when the WebView or its title is null.
                    getView()?.findViewById<TextView>(R.id.tvTitle)?.text = view?.title ?: ""
                    getView()?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeGone()
                }
            }
            // Runs only after the checks at setup have passed, so the URL is neither null nor
            // blank here.
            loadUrl(viewModel.getEkycTermsUrl())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down its view state.
        clearViewCache()
    }

}
