/*
 * Loads a URL into a WebView after reporting it to Karte. It adds a Basic Authorization header
 * when the URL needs one and, unless isSaveHistory is set, appends analytics parameters before
 * loading.
 */
package jp.co.minetro.epossupportapp.extension

import android.webkit.WebView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import okhttp3.Credentials

fun WebView.loadUrlWithBasicAuth(url: String?, isSaveHistory: Boolean = false) {
    KarteTracker.trackWebUrl(url, false)
    if (url.needBasicAuth()) {
        val map = mutableMapOf<String, String>()
        val finalToken = Credentials.basic("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD")
        map["Authorization"] = finalToken
        if (isSaveHistory) {
            url?.let { loadUrl(it, map) }
        } else {
            url?.let {
                // The load happens inside the callback, so the page starts only once the amended
                // URL is delivered.
                FirebaseAnalyticsTracker.appendAnalyticsParameters(it, false) { newUrlWithAnalyticsParams ->
                    loadUrl(newUrlWithAnalyticsParams, map )
                }
            }
        }
    } else {
        if (isSaveHistory) {
            url?.let { loadUrl(it) }
        } else {
            url?.let {
                FirebaseAnalyticsTracker.appendAnalyticsParameters(it, false) { newUrlWithAnalyticsParams ->
                    loadUrl(newUrlWithAnalyticsParams)
                }
            }
        }
    }
}
