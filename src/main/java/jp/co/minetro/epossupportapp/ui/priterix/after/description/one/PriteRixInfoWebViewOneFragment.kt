/*
 * Shows a single web page in a WebView, with a next button and a close button that both hand
 * control back to the host PriteRixActivity. When the view is created, the buttons are wired first
 * and then the WebView is set up. The page URL comes from a view model; if it is null, blank or
 * fails needProcess, an error activity opens and nothing is loaded. The WebViewClient shows the
 * progress bar while a page loads, puts the page title in the header when it finishes, and decides
 * for every navigation whether it stays in the WebView, goes to an external browser or app, or
 * restarts the app.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.description.one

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
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import app.analytics.KarteTracker

import viewmodel.DigitalCardInfoViewModel

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

class PriteRixInfoWebViewOneFragment : BaseWebViewFragment() {

    companion object {

        fun newInstance() = PriteRixInfoWebViewOneFragment()
    }

    /**
     * Built lazily on first read, which happens in setupWebView after the view exists;
     * requireContext means it must not be read while the fragment is detached.
     */
    private val viewModel2: DigitalCardInfoViewModel by lazy {
        DigitalCardInfoViewModel(LocalRepository(requireContext()))
    }

    /**
     * View関連の初期化メソッド
     */
    private fun setupButtons() {
        // The safe cast makes the tap do nothing if the host is not a PriteRixActivity.
        requireView().findViewById<TextView>(R.id.btnNext).onClickWithAvoidRapidAction {
            // 次へボタン
            (activity as? PriteRixActivity)?.showDescriptionTwo()
        }

        // Closing finishes the whole host activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            //クローズボタン
            (activity as? PriteRixActivity)?.finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val url = viewModel2.url
        // A null, blank or needProcess-rejected URL opens the error screen with detail code 5030
        // and request code 9463, and returns before the WebView is configured or loaded.
        if (url.isNullOrBlank() || !url.needProcess()) {
            // Invalid URL Error
            startActivityForResult(
                Intent(requireContext(), CommonErrorActivity::class.java).apply {
                    putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                }, 9463
            )
            return
        }
        // If the view is already gone, the safe call skips the entire setup, including loadUrl.
        view?.findViewById<WebView>(R.id.webView)?.run {

            // WebViewの初期化
            settings.run {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                // HTTP subresources on an HTTPS page are blocked rather than loaded.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // A null title is shown as an empty header.
                    this@PriteRixInfoWebViewOneFragment.view?.findViewById<TextView>(R.id.txtTitle)?.text =
                        view?.title ?: ""
                    // The progress bar is hidden only here, so a page that never finishes keeps it
                    // visible.
                    this@PriteRixInfoWebViewOneFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeGone()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@PriteRixInfoWebViewOneFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.run {
                            makeVisible()
                        }

                    // Runs on every page start, including redirects that reach the WebView.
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

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val urlString = request?.url?.toString()
                    // Without a context, the navigation is blocked by returning true.
                    val context = this@run.context ?: return true
                    return when {
                        urlString.isNullOrBlank() || !urlString.needProcess() -> {
                            // Invalid URL Error
                            startActivity(
                                Intent(context, CommonErrorActivity::class.java).apply {
                                    putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                                }
                            )
                            true
                        }

                        // Plain HTTP is never loaded inside the WebView.
                        urlString.startsWith("http://") -> {
                            context.openBrowser(urlString)
                            true
                        }

                        urlString.isSchemePermitted() -> {
                            // The block passed to openScheme shows a one-button alert built from
                            // the invalid-URL title and message strings and the close label.
                            context.openScheme(urlString) {
                                val openErrorMessage = getString(R.string.invalidUrlErrorMessage)
                                val openErrorTitle = getString(R.string.invalidUrlErrorTitle)
                                val openInfoTitle = getString(R.string.errorAlertCloseTitle)
                                this@PriteRixInfoWebViewOneFragment.showErrorAlertOneButton(
                                    openErrorTitle,
                                    openErrorMessage,
                                    buttonText = openInfoTitle
                                )
                            }

                            true
                        }

                        // URLs with this fixed prefix restart the app through SplashActivity, with
                        // the URL as intent data; finishAffinity then finishes this activity and
                        // those below it in the task.
                        urlString.startsWith("https://gw.app-host.example/link/") -> {
                            startActivityForResult(Intent(requireContext(), SplashActivity::class.java).apply {
                                data = Uri.parse(urlString)
                            }, 9463)

                            activity?.finishAffinity()
                            true
                        }

                        urlString.contains("webview=false") -> {
                            context.openBrowser(urlString)
                            true
                        }

                        // Only URLs in this domain, as judged by isEposNetDomain with the context,
                        // fall through to normal WebView loading.
                        urlString.isEposNetDomain(context) -> {
                            super.shouldOverrideUrlLoading(view, request)
                        }

                        // An LS-domain URL stays in the WebView only if it contains its own domain
                        // followed by "/content"; for domain d, the URL must include "d/content".
                        urlString.isLsDomain() && urlString.contains("${urlString.getUrlDomain()}/content") -> {
                            super.shouldOverrideUrlLoading(view, request)
                        }

                        else -> {
                            // Any URL not matched above is handed to the external browser.
                            context.openBrowser(urlString)
                            true
                        }
                    }
                }
            }

            // Reached only after the initial URL passed the blank and needProcess checks.
            loadUrl(url)
        }

    }

    /**
     * LifeCycle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are wired before the WebView setup, so they still work when setupWebView
        // opens the error screen and returns early.
        setupButtons()
        setupWebView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain webView, txtTitle, progressBar, btnNext and imgBack, because the
        // code looks them up by these ids.
        return inflater.inflate(R.layout.fragment_digital_card_info_webview_one, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reports to BaseWebViewFragment that basic auth is used for this page.
     */
    override fun useBasicAuth(): Boolean = true

    /**
     * 以下、BaseWebViewFragment に定義されている抽象関数やオーバーライド可能メソッドの実装
     */
    override fun getWebView(): WebView? = view?.findViewById(R.id.webView)

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_ARROW

    override fun onBackStateChanged(enabled: Boolean) {
        // Sends the same screen-view event on every call, whether enabled is true or false.
        KarteTracker.trackScreenViewWithIam("epos_lifeapp_priterix_Description1","epos_lifeapp_エポスマホカード_デジタルカード説明1")
    }
}
