/*
 * Shows the eKYC terms page in a WebView with an accept button and a back button. onViewCreated
 * builds an EkycDataSourceImpl first, and only then calls setupWebView and setupButtons, because
 * both read the lateinit viewModel. setupWebView checks the terms URL. If the URL is blank or
 * needProcess rejects it, it opens CommonErrorActivity carrying the 5030 detail code and stops;
 * otherwise it configures the WebView, installs a client that routes every navigation, and loads
 * the URL. Accepting asks LiquidEKYCActivity to show document selection, and going back closes the
 * hosting activity.
 */
package jp.co.minetro.epossupportapp.ui.priterix.before.description.joining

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

import app.analytics.KarteTracker
import app.ekyc.EkycDataSource
import app.ekyc.EkycDataSourceImpl

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

/**
 * デジタルカード 利用条件のWebView表示Fragment
 *
 */
class PriteRixDescriptionWebViewFragment : BaseWebViewFragment() {

    /**
     * The factory takes no arguments, so no Bundle is passed and every instance starts the same
     * way.
     */
    companion object {
        fun createInstance(): PriteRixDescriptionWebViewFragment {
            return PriteRixDescriptionWebViewFragment()
        }
    }

    /**
     * NONE is handed to BaseWebViewFragment as this screen's navigation type.
     */
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Left empty so that resuming the fragment does not reload or refresh the terms page.
     */
    override fun refreshOnResume() {}

    /**
     * Left empty, so changes in back navigation state are ignored here.
     */
    override fun onBackStateChanged(backState: Boolean) {}

    /**
     * Assigned in onViewCreated. Reading it earlier, for example from getWebView callers before
     * the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EkycDataSource
    /**
     * LSAPIエラーコード(5030)をセットするアクション
     */
    private object ErrorCodeExtraSetter : (Intent) -> Unit {
        /**
         * Declared as an object implementing (Intent) -> Unit, so it is called like a function on
         * both error paths and puts the same extra key and code on each error Intent.
         */
        override fun invoke(intent: Intent) {
            // LSAPIエラーコードをセット
            intent.putExtra(
                "KEY_LS_API_DETAIL_CODE",
                EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
            )
        }
    }

    /**
     * Returns null before the view is inflated or after it is destroyed. setupWebView's run block
     * is then skipped entirely.
     */
    override fun getWebView(): WebView? = view?.findViewById(R.id.web_view)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragmennt_digital_card_description_webview, container, false)
    }

    /**
     * 概要
     * View作成完了時に実行される処理。
     *
     * 補足
     *　-
     *
     * 呼び出し箇所
     * -
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base setup runs first, then the data source is built from the repositories, then the
        // WebView and buttons are set up; that order matters because both setup methods use
        // viewModel.
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val localRepository = LocalRepository(context)
        val eposRepository = EposRepository()
        viewModel = EkycDataSourceImpl(localRepository, eposRepository)
        setupWebView()
        setupButtons()
    }

    /**
     * 概要
     * ボタンの設定を行う。
     *
     * 補足
     * -
     */
    private fun setupButtons() {
        // 同意するボタン
        val iAgree: Button = requireView().findViewById(R.id.btnPriteRixDescriptionAccept)
        // The history request is fired on the IO thread with empty success and error handlers, so
        // its result is discarded. Document selection is shown immediately, without waiting for
        // the request. If the host is not LiquidEKYCActivity, the safe cast yields null and
        // nothing is shown.
        iAgree.onClickWithAvoidRapidAction {
            viewModel.fetchUserBehaviorHistory()
                .observeOnIoThread()
                .subscribe({}, {})
            (activity as? LiquidEKYCActivity)?.showDocumentSelection(true)
        }
        // 戻るボタン
        val backButton: Button = requireView().findViewById(R.id.btnPriteRixDescriptionBack)
        // finish closes the whole hosting activity, not just this fragment.
        backButton.onClickWithAvoidRapidAction {
            // Activityを閉じる
            activity?.finish()
        }
    }

    /**
     * 概要
     * WebViewを設定する。
     *
     * 補足
     * -
     */
    private fun setupWebView() {
        // Both a null or blank URL and a URL for which needProcess returns false count as invalid.
        // getEkycTermsUrl is read again here and once more when loading the page.
        if (viewModel.getEkycTermsUrl().isNullOrBlank() || viewModel.getEkycTermsUrl()?.needProcess() == false) {
            // EKYC用のWebViewのURLが未設定、または処理対象外の場合エラー画面へ遷移する
            // エラー画面へ遷移する際にLSAPIエラーコード(5030)をセットする
            val intent = Intent(requireContext(), CommonErrorActivity::class.java)
            ErrorCodeExtraSetter(intent)
            // The early return leaves the WebView unconfigured and unloaded while the error screen
            // is launched with request code 9463.
            startActivityForResult(intent, 9463)
            return
        }

        getWebView()?.run {
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.displayZoomControls = false
            // localStorageを有効にする
            settings.domStorageEnabled = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webViewClient = object : WebViewClient() {
                // ページ読み込み完了時
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // WebViewのタイトルを設定
                    this@PriteRixDescriptionWebViewFragment.view
                        ?.findViewById<TextView>(R.id.webViewTitle)?.text = view?.title ?: ""
                    // The progress bar hidden here is the same one shown in onPageStarted, so it
                    // stays visible for the whole load, redirects included.
                    this@PriteRixDescriptionWebViewFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.pb_loading)?.makeGone()
                }

                // ページ読み込み開始時
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Runs on every page start, so KarteTracker.trackWebView is applied again for
                    // each navigation within the WebView.
                    this@PriteRixDescriptionWebViewFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(R.id.pb_loading)?.makeVisible()
                    // Karteを有効にする
                    KarteTracker.trackWebView(view)
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?,
                    handler: HttpAuthHandler?,
                    host: String?,
                    realm: String?
                ) {
                    // Only delegates to the default WebViewClient behaviour; no credentials are
                    // supplied in this method.
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }

                /**
                 * 概要
                 * 遷移の処理を行う
                 *
                 * @return true UrlLoad処理をスタブViewClient上で処理する場合
                 * @return  false UrlLoad処理をWebViewの処理に任せる場合
                 */
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url: String? = request?.url?.toString()
                    // If the WebView has no context, the navigation is cancelled by returning
                    // true.
                    val context = this@run.context ?: return true
                    if (url.isNullOrBlank() || !url.needProcess()) {
                        // urlが空、または処理対象外の場合はエラー画面へ遷移する
                        val intent = Intent(context, CommonErrorActivity::class.java)
                        ErrorCodeExtraSetter(intent)
                        // Returning true below cancels the load. Unlike the initial check, this
                        // launches the error screen without requesting a result.
                        startActivity(intent)
                        return true
                    }
                    return when {
                        // http:スキームの場合は、ブラウザ起動
                        url.startsWith("http://") -> {
                            // Plain http pages are never loaded inside the WebView; they always
                            // open in an external browser.
                            context.openBrowser(url)
                            true
                        }
                        // 外部アプリ起動可能なスキームを区別する（httpスキームは扱わない）
                        url.isSchemePermitted() -> {
                            // 外部アプリ起動可能なスキームの場合は、アプリへ遷移させる
                            context.openScheme(url) {
                                // This block builds a one-button error alert from string resources
                                // and is run whenever openScheme invokes it.
                                val title = getString(R.string.invalidUrlErrorTitle)
                                val message = getString(R.string.invalidUrlErrorMessage)
                                val buttonTitle = getString(R.string.errorAlertCloseTitle)
                                this@PriteRixDescriptionWebViewFragment.showErrorAlertOneButton(
                                    title,
                                    message,
                                    buttonText = buttonTitle
                                )
                            }
                            true
                        }
                        // リンクURLの場合、Splashに遷移する
                        url.startsWith("https://gw.cardapp.example/link/") -> {
                            // The full link URL is passed as the Intent data so that
                            // SplashActivity receives the original link.
                            val intent = Intent(requireContext(), SplashActivity::class.java)
                            intent.data = Uri.parse(url)
                            startActivityForResult(intent, 9463)
                            // After launching Splash, the hosting activity and the activities
                            // below it in the task are finished.
                            activity?.finishAffinity()
                            true
                        }
                        // webview=falseは、外部ブラウザでURLを開く
                        url.contains("webview=false") -> {
                            context.openBrowser(url)
                            true
                        }
                        // 対象ドメイン以外の場合
                        !url.isEposNetDomain(context) -> {
                            when {
                                // A URL stays in the WebView only if it is on the LS domain and
                                // also contains its own getUrlDomain value followed by /content.
                                // Any other non-target URL opens in the browser.
                                url.isLsDomain() && url.contains(url.getUrlDomain() + "/content") -> {
                                    // LSドメインのコンテンツURLの場合は、処理をWebViewに任せる。
                                    super.shouldOverrideUrlLoading(view, request)
                                }
                                else -> {
                                    // その他の場合は、ブラウザを立ち上げる。
                                    context.openBrowser(url)
                                    true
                                }
                            }
                        }
                        else -> {
                            // 遷移先の処理は、WebViewに任せる。
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
            }
            // WebViewを読み込む
            this@PriteRixDescriptionWebViewFragment.loadUrl(viewModel.getEkycTermsUrl())
        }
    }

    /**
     * 概要
     * Basic認証のIDとパスワードの対応するフラグ
     * true : Basic認証が必要な画面
     * false : Basicが不要な画面
     *
     * 補足
     * -
     */
    override fun useBasicAuth(): Boolean {
        // Always returns true, which marks this screen as one that needs Basic authentication.
        return true
    }
}
