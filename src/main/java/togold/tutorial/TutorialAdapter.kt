/*
 * Shows a paged tutorial in a RecyclerView. The page count equals type, and each page's layout is
 * chosen from its position. Holders only wire views and pass user actions to the adapter's
 * callback properties. The web page holder also installs WebPageClient, which decides for every
 * URL whether it stays in the WebView, goes to a callback, or opens a scheme. onPageLoaded must be
 * set before holders are created, since it runs from a holder's init.
 */
package togold.tutorial

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.analytics.KarteTracker
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openScheme
import me.grantland.widget.AutofitTextView

/**
 * type is both the item count and the value that selects the middle page; label is only passed on
 * to onPageLoaded.
 */
class TutorialAdapter(val type: Int, val label: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each callback defaults to a no-op. Click listeners read the property at click time, so
     * reassigning it later still takes effect.
     */
    var onPrimaryClick: () -> Unit = {}
    var onCloseClick: () -> Unit = {}
    var onOpenWebViewClick: () -> Unit = {}
    var onPageLoaded: (String?, WebView) -> Unit = { _, _ -> }
    var onUrlNavigated: (String, Uri?, WebView?) -> Unit  = { _, _, _ -> }
    var onInvalidUrl: () -> Unit = {}
    var onExternalUrl: (String) -> Unit = {}
    var onSchemeFallback: () -> Unit = {}
    inner class SecondTutorialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val jumpButton = itemView.findViewById<TextView>(ViewIds.tvTutorial2Action)
            val linkJump = itemView.findViewById<TextView>(ViewIds.tvLink)

            jumpButton.setOnClickListener { handlePrimaryClick(this,it) }
            linkJump.disableMultipleClick {
                // Clicks are dropped while adapterPosition returns -1.
                if(adapterPosition == -1) return@disableMultipleClick
                onOpenWebViewClick()
            }
        }
        private fun handlePrimaryClick(itemHolder:SecondTutorialHolder,view: View){
            // Passes the holder, the adapter and the clicked view to the visual-tracking hook
            // before the position check, so even dropped clicks reach it.
            io.karte.android.visualtracking.internal.VTHook.hookDynamicInvoke(arrayOf(itemHolder,this@TutorialAdapter,view))
            if(adapterPosition == -1) return
            onPrimaryClick()
        }
        fun updateLinkVisibility(){
            val linkJump = itemView.findViewById<TextView>(ViewIds.tvLink)
            // Passes the result of type == 2 to handleVisibilityGone, so the link's visibility
            // depends on whether the tutorial has two pages.
            linkJump.handleVisibilityGone(type == 2)
        }
    }

    /**
     * Middle page of a three-page tutorial; JavaScript is enabled on its WebView, hence the lint
     * suppression.
     */
    @SuppressLint("SetJavaScriptEnabled")
    inner class WebTutorialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            val tutorialBtn = itemView.findViewById<TextView>(ViewIds.tvTutorial3Action)
            tutorialBtn.setOnClickListener { handleWebViewClick(this,it) }

            itemView.findViewById<WebView>(ViewIds.webView)?.let { webView ->
                webView.settings.javaScriptEnabled = true
                webView.webViewClient = WebPageClient(itemView, webView, this@TutorialAdapter)
                // Runs once per holder creation, after JavaScript and the client are set, so
                // anything the callback loads passes through WebPageClient. Binding never calls it
                // again.
                onPageLoaded(label, webView)
            }
        }
        inner class WebPageClient(
            private val itemView: View,
            private val webView: WebView,
            private val adapter: TutorialAdapter
        ) : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                itemView.findViewById<TextView>(ViewIds.tvWebTitle).text = view?.title
                itemView.findViewById<ContentLoadingProgressBar>(ViewIds.webProgressBar).hide()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The bar is shown on every page start and hidden only in onPageFinished, so each
                // redirect or navigation shows it again.
                itemView.findViewById<ContentLoadingProgressBar>(ViewIds.webProgressBar).show()
                KarteTracker.trackWebView(view)
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString()
                val context = webView.context ?: return true

                if (url.isNullOrBlank() || !url.needProcess()) {
                    adapter.onInvalidUrl()
                    return true
                }

                return when {
                    url.startsWith("http://") -> {
                        adapter.onExternalUrl(url)
                        true
                    }
                    url.isSchemePermitted() -> {
                        context.openScheme(url) {
                            adapter.onSchemeFallback()
                        }
                        true
                    }
                    // URLs under this prefix go to onUrlNavigated with the request's Uri and the
                    // WebView instead of loading here.
                    url.startsWith("https://gw.service.example/link/") -> {
                        adapter.onUrlNavigated(url, request?.url, view)
                        true
                    }
                    url.contains("webview=false") -> {
                        adapter.onExternalUrl(url)
                        true
                    }
                    !url.isEposNetDomain(context) -> {
                        // Off the EposNet domain, only an LS-domain URL that contains its own
                        // domain plus /content stays in the WebView. If getUrlDomain returns d,
                        // the text must contain d/content; anything else goes to onExternalUrl.
                        if (url.isLsDomain() && url.contains(url.getUrlDomain() + "/content")) {
                            super.shouldOverrideUrlLoading(view, request)
                        } else {
                            adapter.onExternalUrl(url)
                            true
                        }
                    }
                    else -> super.shouldOverrideUrlLoading(view, request)
                }
            }
        }

        private fun handleWebViewClick(itemHolder:WebTutorialHolder,view: View){
            io.karte.android.visualtracking.internal.VTHook.hookDynamicInvoke(arrayOf(itemHolder,this@TutorialAdapter,view))
            if(adapterPosition == -1) return
            onPrimaryClick()
        }
    }

    /**
     * Last page: the close text and the open-web-view text use disableMultipleClick and ignore
     * clicks while the holder has no adapter position.
     */
    inner class FourthTutorialHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(ViewIds.tvTutorial4Close)
                .disableMultipleClick {
                    if(adapterPosition == -1) return@disableMultipleClick
                    onCloseClick()
                }
            itemView.findViewById<TextView>(ViewIds.tvTutorial4OpenWebView)
                .disableMultipleClick {
                    if(adapterPosition == -1) return@disableMultipleClick
                    onOpenWebViewClick()
                }
        }

        /**
         * Renders the string resource as HTML spans into the autofit text. The ?. call skips this
         * when the layout has no such view.
         */
        fun bindHtmlContent() {
            itemView.findViewById<AutofitTextView>(ViewIds.tvTutorial4Content)?.setText(
                Html.fromHtml(getString(R.string.toGoldTutorial4Content), 0),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * type is the page count: 2 gives the first and last pages, and 3 adds the web page between
     * them.
     */
    override fun getItemCount(): Int {
        return type
    }

    /**
     * The web page binds nothing because its setup happens in init, so rebinding does not call
     * onPageLoaded again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SecondTutorialHolder -> holder.updateLinkVisibility()
            is WebTutorialHolder -> {}
            is FourthTutorialHolder -> holder.bindHtmlContent()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For type 2, viewType 1 gives the fourth layout. For type 3, viewType 1 gives the web
        // layout and viewType 2 falls to else.
        return when (viewType) {
            0 -> SecondTutorialHolder(parent.inflate(R.layout.item_togold_tutorial_second, false))
            1 -> if(type == 2){
                FourthTutorialHolder(parent.inflate(R.layout.item_togold_tutorial_four, false))
            }else{
                WebTutorialHolder(parent.inflate(R.layout.item_togold_tutorial_third, false))
            }
            else -> FourthTutorialHolder(parent.inflate(R.layout.item_togold_tutorial_four, false))
        }
    }

    companion object

}
