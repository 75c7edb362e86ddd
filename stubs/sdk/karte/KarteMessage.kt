/*
 * Stand-in for the KARTE SDK's push message attributes (named karte.KarteMessage by the app's
 * code), which no registry serves: the title and body of a KARTE push.
 */
package karte

data class KarteMessage(
    val title: String? = null,
    val body: String? = null
)
