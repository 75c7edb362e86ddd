/*
 * Shows a legal document in a WebView, taking its URL from LegalDocStore. A missing or rejected
 * URL opens CommonErrorActivity with the LS_API_ERROR_CODE_5030 detail code instead. loadArticle
 * configures the WebView and installs a client that toggles the progress bar, sets the title from
 * the loaded page and tracks each page start; only then does it load the document. Every
 * navigation passes through shouldOverrideUrlLoading, which routes it to an external browser, a
 * scheme handler, a closing result, a restart through SplashActivity, or the base class's
 * handling. The repository is created lazily from the fragment's context.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.article

import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.app.Activity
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
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import app.attrs.ViewIds
import app.card.LegalDocStore
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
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
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

class PriteRixArticleWebViewFragment : BaseWebViewFragment() {

    /**
     * Built on first access, which needs an attached context, so repository must not be read
     * before the fragment is attached. Reads go through the repository getter.
     */
    private val repositoryLazy: Lazy<LegalDocStore> = lazy {
        LegalDocStore(LocalRepository(requireContext()))
    }

    override fun getWebView(): WebView? {
        return view?.findViewById(ViewIds.webView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArticle()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadArticle() {
        val docUrl = repository.legalDocUrl3

        // A null, blank or needProcess-rejected URL opens the common error screen and returns
        // before any WebView setup, so no page is loaded.
        if (docUrl.isNullOrBlank() || !docUrl.needProcess()) {
            val intent = Intent(requireContext(), CommonErrorActivity::class.java).apply {
                putExtra(
                    "KEY_LS_API_DETAIL_CODE",
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                )
            }
            startActivityForResult(intent, 9463, null)
            return
        }

        // Without a web view in the layout, the method stops silently and the settings and client
        // are never applied.
        val webView = getWebView() ?: return
        // Captured so the anonymous client can reach this fragment's views and hand it to
        // InvalidUrlAlertAction, because this inside the object refers to the client.
        val fragment = this

        with(webView.settings) {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            // A secure page may not load content from an insecure origin.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Falls back to an empty title when the WebView or its title is null. The safe
                // calls skip both updates once the fragment's view is gone.
                fragment.view?.findViewById<TextView>(ViewIds.titleText)?.text = view?.title ?: ""
                fragment.view?.findViewById<ContentLoadingProgressBar>(ViewIds.progressBar)?.makeGone()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                fragment.view?.findViewById<ContentLoadingProgressBar>(ViewIds.progressBar)?.makeVisible()
                // Tracking runs on each page start, not only for the first document.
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

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url: String? = request?.url?.toString()
                // This repeats the check made on the initial URL. A rejected link opens the error
                // screen with startActivity and is consumed, so the WebView stays on its current
                // page.
                if (url.isNullOrBlank() || !url.needProcess()) {
                    val intentError = Intent(webView.context, CommonErrorActivity::class.java).apply {
                        putExtra(
                            "KEY_LS_API_DETAIL_CODE",
                            EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                        )
                    }
                    startActivity(intentError)
                    return true
                }
                when {
                    url.startsWith("http://") -> {
                        //  Webページを表示すべきアプリ内ブラウザまたは外部ブラウザを開く
                        webView.context.openBrowser(url)
                        return true
                    }
                    url.isSchemePermitted() -> {
                        webView.context.openScheme(url, InvalidUrlAlertAction(fragment))
                        return true
                    }
                    url.startsWith("https://gw.service.example/link/") -> {
                        //  モーダルを閉じるリンクの場合は結果を返して画面を閉じる
                        if (isModalCloseUrl(url)) {
                            // The display flag is cleared before the activity closes. Under a host
                            // other than PriteRixActivity, the flag is still cleared but the
                            // screen stays open and the link is consumed.
                            repository.setLegalDocDisplayFlag("0")
                            val priteRixActivity = activity as? PriteRixActivity
                            if (priteRixActivity != null) {
                                val intent = priteRixActivity.intent.apply {
                                    putExtra(
                                        "KEY_MENU_ID_DIGITAL_CARD",
                                        PriteRixScreenId.DIGITAL_CARD_005.id
                                    )
                                }
                                // The result reuses the activity's own launching intent with the
                                // menu id extra added, and the slide-out transition is requested
                                // after finish.
                                priteRixActivity.setResult(Activity.RESULT_OK, intent)
                                priteRixActivity.finish()
                                priteRixActivity.overridePendingSlideOut()
                            }
                            return true
                        }
                        //  それ以外の場合は直リンク
                        val intent = Intent(requireContext(), SplashActivity::class.java).apply {
                            data = Uri.parse(url)
                        }
                        startActivityForResult(intent, 9463, null)
                        activity?.finishAffinity()
                        return true
                    }
                    url.contains("webview=false") -> {
                        //  Webページを表示すべきアプリ内ブラウザまたは外部ブラウザを開く
                        webView.context.openBrowser(url)
                        return true
                    }
                    // EposNet domain URLs, and LS domain URLs containing their domain followed by
                    // /content, are left to the base class's handling rather than opened
                    // externally.
                    url.isEposNetDomain(webView.context) -> {
                        //  アプリ内WebViewで表示すべきURL
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                    url.isLsDomain() && url.contains("${url.getUrlDomain()}/content") -> {
                        //  LSドメインのドキュメントURLの場合
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                    else -> {
                        //  Webページを表示すべきアプリ内ブラウザまたは外部ブラウザを開く
                        webView.context.openBrowser(url)
                        return true
                    }
                }
            }
        }
        // Called only after the settings and client are in place, so the first page's callbacks
        // and link routing go through this client.
        loadUrl(docUrl)
    }

    private val repository: LegalDocStore
        get() {
            return repositoryLazy.value
        }

    /**
     * The marker can appear anywhere in the URL, so extra query parameters after it still match.
     */
    private fun isModalCloseUrl(url: String): Boolean {
        return url.contains("link/modal-webview-close?page=digital_card_document_download")
    }

    /**
     * Back state changes are ignored by this screen.
     */
    override fun onBackStateChanged(enabled: Boolean) = Unit

    override fun getNavigationType(): NavigationType {
            return NavigationType.NONE
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_digital_article_webview, container, false)
    }

    /**
     * Passed to openScheme as its alert callback. When invoked, it uses the stored fragment to
     * show a one-button error dialog built from the invalid URL title, message and close strings.
     */
    private class InvalidUrlAlertAction(private val fragment: PriteRixArticleWebViewFragment) :
        () -> Unit {
        override fun invoke() {
            val message = fragment.getString(R.string.invalidUrlErrorMessage)
            val title = fragment.getString(R.string.invalidUrlErrorTitle)
            val closeTitle = fragment.getString(R.string.errorAlertCloseTitle)
            fragment.showErrorAlertOneButton(
                title = title,
                message = message,
                buttonText = closeTitle
            )
        }
    }

    companion object {
        fun newInstance(): PriteRixArticleWebViewFragment {
            return PriteRixArticleWebViewFragment()
        }
    }
}
