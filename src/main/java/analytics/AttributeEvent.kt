/*
 * An analytics event whose type is always attribute, carrying optional properties.
 */
package analytics

class AttributeEvent(props: Map<String, Any?>? = null) : AnalyticsEvent(EventType.Attribute, props)
