/*
 * Scrolls a CalendarView to a month using the position its CalendarAdapter reports, then refreshes
 * the adapter.
 */
package jp.co.minetro.epossupportapp.ui.widget.calendarview.ui

import androidx.recyclerview.widget.LinearLayoutManager
import jp.co.minetro.epossupportapp.data.model.CalendarMonth
import jp.co.minetro.epossupportapp.ui.widget.calendarview.CalendarView

class CalendarLayoutManager(
    private val calendarView: CalendarView,
    orientation: Int,
) : LinearLayoutManager(calendarView.context, orientation, false) {
    private val calendarAdapter get() = calendarView.adapter as CalendarAdapter

    @Suppress("unused")
    fun scrollToMonth(month: CalendarMonth) {
        scrollToPosition(calendarAdapter.positionOf(month))
        // Posting defers the refresh to a later main-thread turn, after scrollToPosition has only
        // requested a layout.
        calendarView.post { calendarAdapter.refresh() }
    }
}
