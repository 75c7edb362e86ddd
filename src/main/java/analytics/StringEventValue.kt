/*
 * Wraps any string as an EventCategory, for values outside the fixed enums.
 */
package analytics

class StringEventValue(override val value: String): EventCategory
