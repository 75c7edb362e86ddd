/*
 * Shows the second digital card description page in a WebView inside the PriteRix activity, with a
 * Next button that moves to description three and a Back arrow that pops this fragment. On view
 * creation the click listeners are wired first and then the WebView is set up; if the info URL
 * from PriteRixUrlProvider is blank or fails needProcess, the common error screen opens instead of
 * loading. Otherwise a custom WebViewClient keeps the title and progress bar in step with page
 * loads and decides, link by link, whether a navigation stays in the WebView, goes to the browser
 * or another app, or restarts the app through the splash screen.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.description.two

import app.analytics.KarteTracker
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
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import app.priterix.PriteRixUrlProvider

/**
 * デジタルカード説明2のWebView画面
 */
class PriteRixDescriptionWebViewTwoFragment : BaseWebViewFragment() {

    /**
     * Factory takes no arguments, so every instance starts the same and reads its URL from the
     * provider.
     */
    companion object Factory {
        fun create() = PriteRixDescriptionWebViewTwoFragment()
    }

    /**
     * Lazy, so requireContext runs only on first use in setupWebView, when the fragment is already
     * attached.
     */
    private val viewModel: PriteRixUrlProvider by lazy {
        PriteRixUrlProvider(LocalRepository(requireContext()))
    }

    /**
     * WebViewを取得します
     */
    override fun getWebView(): WebView? {
        // Returns null before the view exists or after it is destroyed, so callers use safe calls.
        return getView()?.findViewById(R.id.webView)
    }

    /**
     * super runs first so the base class can finish its setup; both helpers then rely on
     * requireView, which is valid from this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        setupWebView()
    }

    /**
     * クリックリスナーをセットアップします
     */
    private fun setupClickListeners() {
        // 次へボタンで次の画面へ移動します
        requireView().findViewById<TextView>(R.id.btnNext).onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.showDescriptionThree()
        }

        // 戻るボタンで戻ります
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.let {
                // Only runs when the host is a PriteRixActivity; under any other host the Back
                // arrow does nothing.
                it.popFragment()
            }
        }
    }

    /**
     * WebViewをセットアップします
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // URLが無効な場合はエラー画面へ遷移します
        if (viewModel.getPriteRixInfoUrl().isNullOrBlank() || viewModel.getPriteRixInfoUrl()?.needProcess() == false) {
            // Checks the URL twice, once for blank and once through needProcess; either failure
            // sends error detail code 5030 to the error screen, and the WebView is never
            // configured.
            requireContext().apply {
                startActivityForResult(
                    Intent(this, CommonErrorActivity::class.java).apply {
                        putExtra(
                            "KEY_LS_API_DETAIL_CODE",
                            EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                        )
                    },
                    9463
                )

            }
        } else {
            // If the layout has no webView, the whole setup is skipped silently.
            getWebView()?.apply {
                settings.apply {
                    javaScriptEnabled = true
                    builtInZoomControls = true
                    displayZoomControls = false
                    javaScriptCanOpenWindowsAutomatically = true
                    domStorageEnabled = true
                    // Pages loaded over HTTPS may not pull in any HTTP subresources.
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }

                // The client is set before loadUrl at the end, so the very first navigation
                // already passes through these callbacks.
                webViewClient = object : WebViewClient() {
                    // ページの読み込み完了を取得
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Uses the loaded page's title as the screen title, or an empty string
                        // when none is available.
                        getView()?.findViewById<TextView>(R.id.txtTitle)?.let { titleTextView ->
                            titleTextView.text = view?.title ?: ""
                        }

                        getView()?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                            ?.let { progressBar ->
                                progressBar.makeGone()
                            }
                    }

                    // ページの読み込みが開始した場合
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        getView()?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                            ?.let { progressBar ->
                                progressBar.makeVisible()
                            }
                        // Reports every page start to the analytics tracker, including navigations
                        // inside the WebView.
                        KarteTracker.trackWebView(view)
                    }

                    override fun onReceivedHttpAuthRequest(
                        view: WebView?,
                        handler: HttpAuthHandler,
                        host: String,
                        realm: String
                    ) {
                        // Leaves authentication to the default WebViewClient behaviour.
                        super.onReceivedHttpAuthRequest(view, handler, host, realm)
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val url = request?.url?.toString()
                        // If the fragment is detached there is no context to start anything, so
                        // the navigation is simply cancelled.
                        val webViewContext = context ?: return true
                        // Invalid links go to the error screen with the same 5030 code used when
                        // the start URL is invalid.
                        if (url.isNullOrBlank() || !url.needProcess()) {
                            startActivity(
                                Intent(webViewContext, CommonErrorActivity::class.java).apply {
                                    putExtra(
                                        "KEY_LS_API_DETAIL_CODE",
                                        EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                                    )
                                }
                            )
                        } else if (url.startsWith("http://")) {
                            // Plain HTTP links always leave the app for the external browser.
                            webViewContext.openBrowser(url)
                        } else if (url.isSchemePermitted()) {
                            // The callback shows the invalid URL alert; when openScheme calls it
                            // is decided inside that extension.
                            webViewContext.openScheme(url) {
                                showErrorAlertOneButton(
                                    getString(R.string.invalidUrlErrorTitle),
                                    getString(R.string.invalidUrlErrorMessage),
                                    buttonText = getString(R.string.errorAlertCloseTitle)
                                )
                            }
                        } else if (url.startsWith("https://gw.cardapp.example/link/")) {
                            // リンク用URLはスプラッシュ画面に渡して本アプリで処理する
                            startActivityForResult(
                                Intent(requireContext(), SplashActivity::class.java).apply {
                                    // The full link is handed to the splash screen as its intent
                                    // data.
                                    data = Uri.parse(url)
                                },
                                9463
                            )
                            // Closes this activity and the ones below it in the task, so the app
                            // starts again from the splash screen with the link.
                            activity?.finishAffinity()
                        } else if (url.contains("webview=false")) {
                            webViewContext.openBrowser(url)
                        } else if (!url.isEposNetDomain(webViewContext)) {
                            // On a non-eposNet domain, only LS pages whose URL contains the domain
                            // from getUrlDomain followed by /content stay in the WebView.
                            if (url.isLsDomain() && url.contains(
                                    "${url.getUrlDomain()}/content"
                                )
                            ) {
                                // LSドメインのコンテンツはWebView内で表示する
                                return super.shouldOverrideUrlLoading(view, request)
                            } else {
                                // eposNetのドメイン以外は外部ブラウザで開きます
                                webViewContext.openBrowser(url)
                            }
                        } else {
                            // eposNet links that matched none of the earlier rules load inside the
                            // WebView.
                            return super.shouldOverrideUrlLoading(view, request)
                        }
                        return true
                    }
                }

                // WebViewで開く
                loadUrl(viewModel.getPriteRixInfoUrl())
            }
        }
    }

    /**
     * ベーシック認証が必要
     */
    override fun useBasicAuth() = true

    /**
     * ナビゲーションタイプ
     */
    override fun getNavigationType() = NavigationType.ARROW_LEFT

    /**
     * 画面要求：到達時
     */
    override fun onBackStateChanged(isBackStateChanged: Boolean) {
        // Ignores the flag and records the screen view each time this callback runs.
        KarteTracker.trackScreenViewWithIam("epos_lifeapp_priterix_Description2","epos_lifeapp_エポスマホカード_デジタルカード説明2")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(
            R.layout.fragment_digital_card_description_webview_two,
            container,
            false
        )
    }
}
