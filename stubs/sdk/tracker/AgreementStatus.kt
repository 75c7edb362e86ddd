/*
 * Stand-in for the KARTE SDK's event tracker (named tracker.AgreementStatus by the app's code),
 * which no registry serves. No KARTE server is reachable here: each event, screen and attribute
 * update is logged and nothing is sent.
 */
package tracker

import android.util.Log

object AgreementStatus {
    private const val TAG = "KarteTracker"

    @JvmStatic
    fun trackEvent(name: String) = log("event", name, emptyMap<String, String>())

    @JvmStatic
    fun trackEventWithParams(name: String, params: Map<String, String>) = log("event", name, params)

    @JvmStatic
    fun trackScreen(viewName: String, title: String) = log("view", viewName, mapOf("title" to title))

    @JvmStatic
    fun trackScreenWithParams(viewName: String, title: String, params: Map<String, String>) =
        log("view", viewName, params + ("title" to title))

    @JvmStatic
    fun setAttributes(attributes: Map<String, String>) = log("attribute", "", attributes)

    private fun log(type: String, name: String, values: Map<String, String>) {
        Log.d(TAG, "$type $name $values")
    }
}
