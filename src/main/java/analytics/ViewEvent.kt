/*
 * Builds a view analytics event by merging caller params with view_name, which always overwrites,
 * and adding title and view_id only where the params lack them.
 */
package analytics

class ViewEvent(
    viewName: String,
    viewId: String? = null,
    title: String? = null,
    params: Map<String, Any>? = null
) : AnalyticsEvent(
    type = EventType.View,
    params = EventParams.merge(params) {
        put("view_name", viewName)

        if (this["title"] == null) {
            put("title", title ?: viewName)
        }

        if (!containsKey("view_id")) {
            viewId?.also { put("view_id", it) }
        }
    }
)
