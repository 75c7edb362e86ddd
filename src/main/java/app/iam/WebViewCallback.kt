/*
 * Declares the hooks a WebView host implements for page load, close, back navigation, URL opening,
 * posted messages, events and file chooser requests.
 */
package app.iam

import android.net.Uri
import android.webkit.ValueCallback

import org.json.JSONArray

// WebView interaction callbacks.
interface WebViewCallback {
    fun onPageLoaded()

    fun onClose()

    fun onBack()

    fun onOpenUrl(url: Uri, isExternal: Boolean)

    fun onPostMessage(payload: JSONArray)

    fun onEvent(event: String)

    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
    ): Boolean

    fun shouldOverrideUrl(url: Uri): Boolean
}
