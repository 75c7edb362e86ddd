/*
 * Stand-in for the KARTE SDK's web-view user sync (io.karte.android.core.usersync.UserSync),
 * which no registry serves. No KARTE server is reachable here, so there is no visitor to hand to
 * the page: the web view is left as it is.
 */
package io.karte.android.core.usersync

import android.util.Log
import android.webkit.WebView

object UserSync {
    @JvmStatic
    fun setUserSyncScript(webView: WebView) {
        Log.d("KarteWebView", "track: ${webView.url}")
    }
}
