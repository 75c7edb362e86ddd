/*
 * Stand-in for the KARTE SDK's event tracker (io.karte.android.tracking.Tracker), which no
 * registry serves. No KARTE server is reachable here: each event, identify, view and attribute
 * update is logged and nothing is sent.
 */
package io.karte.android.tracking

import android.util.Log

object Tracker {
    private const val TAG = "KarteTracker"

    @JvmStatic
    fun track(name: String) = log("event", name, emptyMap<String, String>())

    @JvmStatic
    fun track(name: String, values: Map<String, String>) = log("event", name, values)

    /** Identifies the user by a unique id. */
    @JvmStatic
    fun identify(userId: String) {
        Log.d("KarteIdentify", "identify: $userId")
    }

    @JvmStatic
    fun view(viewName: String, title: String) = log("view", viewName, mapOf("title" to title))

    @JvmStatic
    fun view(viewName: String, title: String, values: Map<String, String>) =
        log("view", viewName, values + ("title" to title))

    @JvmStatic
    fun attribute(values: Map<String, String>) = log("attribute", "", values)

    private fun log(type: String, name: String, values: Map<String, String>) {
        Log.d(TAG, "$type $name $values")
    }
}
