/*
 * Stand-in for the KARTE SDK's web-view user sync (named webview.WebViewTracker by the app's
 * code), which no registry serves. No KARTE server is reachable here, so there is no visitor to
 * hand to the page: the web view is left as it is.
 */
package webview

import android.util.Log
import android.webkit.WebView

object WebViewTracker {
    @JvmStatic
    fun track(webView: WebView) {
        Log.d("KarteWebView", "track: ${webView.url}")
    }
}
