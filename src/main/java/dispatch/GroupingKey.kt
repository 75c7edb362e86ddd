/*
 * Value-compared key of visitor id, two pv ids and retry flag.
 */
package dispatch

internal data class GroupingKey(
        val visitorId: String,
        val originPvId: String,
        val pvId: String,
        val isRetry: Boolean
)
