/*
 * Stand-in for the KARTE SDK's push attributes (io.karte.android.notifications.KarteAttributes),
 * which no registry serves: the title and body of a KARTE push.
 */
package io.karte.android.notifications

data class KarteAttributes(
    val title: String? = null,
    val body: String? = null
)
