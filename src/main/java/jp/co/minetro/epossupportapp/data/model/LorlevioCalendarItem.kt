/*
 * Base type whose subclasses report one of four calendar item kinds.
 */
package jp.co.minetro.epossupportapp.data.model

abstract class LorlevioCalendarItem {
    abstract fun calendarType(): ECalendarType

    enum class ECalendarType {
        PAYMENT,
        SALES,
        ACTIVITY,
        GOOGLE_EVENT
    }
}
