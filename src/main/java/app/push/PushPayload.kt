/*
 * Common view of push data; removeExtras drops the source extras after reading.
 */
package app.push

interface PushPayload {
    val isPush: Boolean
    val isMassPush: Boolean
    val isValid: Boolean

    val eventValues: Map<String, Any>

    val campaignId: String?
    val shortenId: String?

    fun removeExtras()
}
