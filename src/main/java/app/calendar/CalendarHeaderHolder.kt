/*
 * Gives the calendar header's week-day strip, month label and total-status label, each looked up
 * by id again on every property read rather than cached.
 */
package app.calendar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.attrs.ViewIds
import base.BaseViewHolder

class CalendarHeaderHolder(view: View) : BaseViewHolder(view) {
    val weekDaysLayout: LinearLayout
        get() = view.findViewById(ViewIds.topHeaderCalendar)
    val monthText: TextView
        get() = view.findViewById(ViewIds.monthText)

    val statusText: TextView
        get() = view.findViewById(ViewIds.tvTotal)
}
