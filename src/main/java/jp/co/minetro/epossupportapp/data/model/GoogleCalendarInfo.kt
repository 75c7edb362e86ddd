/*
 * A LorlevioCalendarItem for one event, with epoch-style Long begin and end times, that always
 * reports the GOOGLE_EVENT type.
 */
package jp.co.minetro.epossupportapp.data.model

data class GoogleCalendarInfo(
    var title: String? = "",
    var beginDate: Long? = 0,
    var endDate: Long? = 0,
    var isAllDay: Boolean? = false
): LorlevioCalendarItem() {
    override fun calendarType(): ECalendarType {
        return ECalendarType.GOOGLE_EVENT
    }
}
