/*
 * Shows the payment-failed result screen. onViewCreated sets up the store row, the back button and
 * the web view, in that order. The web view loads a URL from the HtmlContentSource with basic
 * auth. When a page finishes, injected JavaScript passes the page markup back through the
 * HtmlViewer bridge, and the extracted text is posted to the UI thread into tvIncompleteContact.
 * View lookups go through a cache that is emptied in onDestroyView, and the IS_FROM_SCAN argument
 * decides both whether the store row is shown and which analytics screen event is sent.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.result.incomplete

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.loadUrlWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import webcontent.HtmlContentSource
import webcontent.HtmlContentSourceImpl

class PaymentInCompleteFragment : BaseFragment() {

    /**
     * Created on first access, from setupWebView or the bridge, so the fragment must be attached
     * by then or requireContext throws.
     */
    private val viewModel: HtmlContentSource by lazy { HtmlContentSourceImpl(LocalRepository(requireContext())) }

    companion object {

        private const val KEY_STORE_NAME = "KEY_STORE_NAME"
        private const val IS_FROM_SCAN = "IS_FROM_SCAN"

        /**
         * Puts both values in the arguments bundle so they survive fragment recreation; storeName
         * is displayed only when isFromScan is true.
         */
        fun newInstance(
            storeName: String,
            isFromScan: Boolean
        ) =
            PaymentInCompleteFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_STORE_NAME, storeName)
                    putBoolean(IS_FROM_SCAN, isFromScan)
                }
            }
    }

    // Shows the extracted contact text on the UI thread
    private fun showContact(contact: List<String>) {
        // JavascriptInterface methods are called off the main thread, so the text is set on the UI
        // thread; if the fragment has no activity, nothing is shown.
        activity?.runOnUiThread { applyContactText(contact) }
    }

    private fun applyContactText(contact: List<String>) {
        // Only the first extracted entry is used, and an empty list leaves the text as it was. A
        // literal backslash followed by n becomes a line break, so Tel\nHours written with a real
        // backslash displays as two lines.
        contact.firstOrNull()?.let { html ->
            val spanned = html.replace("\\n", "\n")
            findViewCached<TextView>(R.id.tvIncompleteContact)?.text = spanned
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        findViewCached<WebView>(R.id.webView)?.apply {
            settings.javaScriptEnabled = true
            // Bypasses the cache so the contact page is fetched again on each load.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webViewClient = object : WebViewClient() {
                // load js
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Runs after each page finishes and hands the full html element markup to
                    // HtmlViewer.showHTML; that name must match the interface registered below.
                    view?.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Every page start in this web view is passed to KarteTracker.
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
            }
            // Registered under the name the injected script calls; JavaScript must stay enabled
            // above for that call to run.
            addJavascriptInterface(HtmlViewerBridge(), "HtmlViewer")
        }
        // The load comes after the interface is added, because a JavaScript interface is only
        // visible to pages loaded after it is registered.
        findViewCached<WebView>(R.id.webView)?.loadUrlWithBasicAuth(viewModel.getUrl(), true)
    }

    /**
     * Receives the page markup from the injected script and forwards the contact text extracted by
     * the HtmlContentSource.
     */
    inner class HtmlViewerBridge {

        @JavascriptInterface
        fun showHTML(html: String) {
            viewModel.extractPreContents(html).let {
                showContact(it)
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // BACK BUTTON
    // //////////////////////////////////////////////////////////////////////
    private fun setupBackButton() {
        findViewCached<TextView>(R.id.tvBack)!!
            .onClickWithAvoidRapidAction {
                val activity = activity
                // Tapping does nothing unless the host is WelroVioActivity; there it returns
                // RESULT_OK to the caller and closes.
                if (activity is WelroVioActivity) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
    }

    // //////////////////////////////////////////////////////////////////////
    // SHOP DETAIL
    // //////////////////////////////////////////////////////////////////////
    private fun updateShopVisibility() {
        // A missing argument counts as false, so the store name and the divider stay hidden unless
        // the flag was set to true.
        if (arguments?.getBoolean(IS_FROM_SCAN) == true) {
            findViewCached<TextView>(R.id.tvShop)!!.text = arguments?.getString(KEY_STORE_NAME)
            findViewCached<TextView>(R.id.tvShop)!!.makeVisible()
            findViewCached<View>(R.id.viewLine1)!!.makeVisible()
        } else {
            findViewCached<TextView>(R.id.tvShop)!!.makeGone()
            findViewCached<View>(R.id.viewLine1)!!.makeGone()
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    // //////////////////////////////////////////////////////////////////////
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateShopVisibility()
        setupBackButton()
        setupWebView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_incomplete, container, false)
    }

    /**
     * Holds only views that were found; a failed lookup is not stored and is retried on the next
     * call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view if there is one; otherwise it searches the current view and caches
     * the result. It returns null before the view exists and after it is destroyed. The cast is
     * unchecked, so the requested type must match the view with that id.
     */
    fun <T : View> findViewCached(id: Int): T? {
        val cached = viewCache[id]

        return if (cached != null) {
            cached as T?
        } else {
            val found = view?.findViewById<T>(id)
            if (found != null) {
                viewCache[id] = found
                found
            } else null
        }
    }

    override fun clearViewCache() = viewCache.clear()

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so clearing the cache stops them
        // from being reused once the view is created again.
        clearViewCache()
    }

    // //////////////////////////////////////////////////////////////////////
    // ACTION
    // //////////////////////////////////////////////////////////////////////

    override fun onBackStateChanged(isBack: Boolean) {
        // The same flag that shows the store row picks the event: true sends the MPM failure
        // screen view, while false or missing sends the CPM one.
        if (arguments?.getBoolean(IS_FROM_SCAN) == true) {
            // MPM支払い失敗時のイベント
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_WELROVIO_PaymentFailedMPM",
                "epos_lifeapp_WELROVIO_決済失敗"
            )
        } else {
            // CPM支払い失敗時のイベント
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_WELROVIO_PaymentFailedCPM",
                "epos_lifeapp_WELROVIO_CPM決済失敗"
            )
        }
    }
}
