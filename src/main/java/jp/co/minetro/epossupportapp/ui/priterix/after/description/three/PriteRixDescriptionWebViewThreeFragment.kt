/*
 * Shows the third digital card description page in a WebView and, when the user taps Next, asks
 * the repository to save the tutorial setting. Data flows from the repository's info URL into the
 * WebView, from the WebView's link taps into a routing table, and from the tutorial request into
 * forwardResponse or forwardError. Results published on the repository's resultSubject are passed
 * to setActivityFlag while the view exists. The subscription is made in onViewCreated and released
 * in onDestroyView, so the repository stream only reaches this fragment while it has a view.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.description.three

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

import app.analytics.KarteTracker

import priterix.PriteRixRepository

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

import kotlinx.android.synthetic.main.fragment_digital_card_description_webview_three.*

/**
 *
 * デジタルカードWeb説明画面3
 *
 *
 */
class PriteRixDescriptionWebViewThreeFragment : BaseWebViewFragment() {


    /** ViewModel **/
    private val viewModel by lazy {
        // The repository is built on first use from a local and a remote repository;
        // requireContext means it must not be touched before the fragment is attached.
        PriteRixRepository(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }


    /** 結果購読の解除処理 **/
    private var disposeResult: (() -> Unit)? = null


    /**=========================================
     * 初期化
     ==========================================*/
    companion object {
        fun create(): PriteRixDescriptionWebViewThreeFragment {
            return PriteRixDescriptionWebViewThreeFragment()
        }
    }


    /**=========================================
     * Lifecycle
     ==========================================*/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_digital_card_description_webview_three, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is made before the buttons and WebView are set up, so results are
        // observed before any request can start.
        val resultSubscription = viewModel.resultSubject
            .observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
        // The subscription is kept as a closure so onDestroyView can release it without holding
        // the Disposable type in a field.
        disposeResult = { resultSubscription.dispose() }
        setupButtons()
        setupWebView()
    }


    override fun onDestroyView() {
        // Disposing first and clearing the field means a second call does nothing.
        disposeResult?.invoke()
        disposeResult = null
        super.onDestroyView()
    }


    /**=========================================
     * UI
     ==========================================*/
    override fun onBackStateChanged(backFlag: Boolean) {
        // The screen view is recorded on every back-state change, whatever backFlag holds.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_priterix_Description3",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u30c7\u30b8\u30bf\u30eb\u30ab\u30fc\u30c9\u8aac\u660e3"
        )
    }


    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }
    /**=========================================
     * ベーシック認証を使用する
     ==========================================*/
    override fun useBasicAuth(): Boolean {
        // Tells the base WebView fragment to use basic authentication for this page.
        return true
    }

    private fun setupButtons() {

        // 次へボタン
        btnNext.onClickWithAvoidRapidAction {
            // Each tap starts its own request; the response and any error are handled on the UI
            // thread by forwardResponse and forwardError.
            viewModel.requestTutorialSetting()
                .observeOnUiThread()
                .subscribe(::forwardResponse, ::forwardError)
        }

        // 戻るボタン
        imgBack.onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.popFragment()
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {

        // URL存在チェック
        if (viewModel.getPriteRixInfoUrl().isNullOrBlank() || viewModel.getPriteRixInfoUrl()?.needProcess() == false) {
            val intent = Intent(requireContext(), CommonErrorActivity::class.java).apply {
                putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
            }
            startActivityForResult(intent, 9463, null)
            return
        }
        // WebView
        // WebViewの設定
        webView?.let { webview ->
            webview.settings.apply {
                setJavaScriptEnabled(true)
                setBuiltInZoomControls(true)
                setDisplayZoomControls(false)
                setJavaScriptCanOpenWindowsAutomatically(true)
                setDomStorageEnabled(true)
                // HTTPS pages here may not load HTTP subresources.
                setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            }

            webview.webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val urlString = request?.url?.toString()
                    webview.context?.also { context ->
                        // NG判定 または STRING NULL or BLANK ***
                        if (urlString.isNullOrBlank() || !urlString.needProcess()) {
                            // エラーへ
                            val intent = Intent(context, CommonErrorActivity::class.java).apply {
                                putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                            }
                            // Returning true cancels the load in the WebView after the error
                            // screen opens.
                            startActivity(intent)
                            return true
                        }
                        when {

                            // 通常HTTPは外部ブラウザで開く
                            urlString.startsWith("http://") -> {
                                context.openBrowser(urlString)
                                return true
                            }

                            // 許可されたカスタムURLスキーム
                            urlString.isSchemePermitted() -> {
                                // If the scheme cannot be opened, the callback shows the
                                // invalid-URL alert instead.
                                context.openScheme(urlString, errorCallback = {
                                    showErrorAlertOneButton(getString(R.string.invalidUrlErrorTitle), getString(R.string.invalidUrlErrorMessage),
                                        buttonText = getString(R.string.errorAlertCloseTitle))
                                })
                                return true
                            }
                            // アプリ内遷移のリンク
                            urlString.startsWith("https://gw.wallet.example/link/") -> {
                                // The link URL is passed as the intent data, so the splash screen
                                // receives it and routes it.
                                val intent = Intent(requireContext(), SplashActivity::class.java).also {
                                    it.data = Uri.parse(urlString)
                                }

                                startActivityForResult(intent, 9463, null)
                                // Finishes this activity and every activity below it in the same
                                // task, so the app restarts from the splash screen with the link.
                                activity?.finishAffinity()
                                return true
                            }
                            // webview=false指定は外部ブラウザで開く
                            urlString.contains("webview=false") -> {
                                context.openBrowser(urlString)
                                return true
                            }

                            // 自社ドメインはWebviewで開く
                            urlString.isEposNetDomain(context) -> {
                                // Defers to the default WebViewClient behaviour, which keeps the
                                // page inside this WebView.
                                return super.shouldOverrideUrlLoading(view, request)
                            }

                            // LSドメインの/content配下はWebviewで開く
                            urlString.isLsDomain() && urlString.contains("${urlString.getUrlDomain()}/content") -> {
                                return super.shouldOverrideUrlLoading(view, request)
                            }

                            // 想定外URLは外部ブラウザで開く
                            else -> {
                                context.openBrowser(urlString)
                                return true
                            }
                        }
                    }
                    // Reached only when the WebView has no context, and the load is then blocked.
                    return true
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    // The progress bar stays visible until onPageFinished hides it.
                    progressBar?.makeVisible()
                    KarteTracker.trackWebView(view)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // A page with no title clears the header text rather than keeping the previous
                    // title.
                    tvTitle?.text = view?.title ?: ""
                    progressBar?.makeGone()
                }

                override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }

            // WebViewのソースを指定
            loadUrl(viewModel.getPriteRixInfoUrl())

        }
    }


    /**===================================
     * チュートリアル状態設定
     ===================================*/
    private fun forwardResponse(it: TutorialSettingResponse) {
        // Only SUCCESS and FAILURE result codes are acted on; any other code leaves the screen as
        // it is.
        if (it.resultCode == ApiResultStatus.SUCCESS.code) {
            // 次の画面へ
            (activity as? PriteRixActivity)?.checkAuthTutorial()

        } else if (it.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.also { base ->
                base.showErrorDialog(detailCode = it.detailCode, message = it.errorMessage, onOtherError = {
                    showErrorAlertOneButton(message = it.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
                })
            }
        }
    }
    /**===================================
     * error
     ===================================*/
    private fun forwardError(it: Throwable) {
        if (it is ApiException) {
            // The alert title is hidden when the activity reports the code as a no-network error.
            // If the activity is not a BaseActivity, the title is shown. Errors other than
            // ApiException produce no alert.
            showErrorAlertOneButton(message = it.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false)
        }
    }

    /** WebViewクラス　**/
    override fun getWebView(): WebView?{
        // Exposes this layout's WebView to the base class.
        return webView
    }
}
