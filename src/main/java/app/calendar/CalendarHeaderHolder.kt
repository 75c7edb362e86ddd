package app.calendar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.attrs.ViewIds
import base.BaseViewHolder

/**
 * Header views are looked up with findViewById on each access, never cached.
 */
class CalendarHeaderHolder(view: View) : BaseViewHolder(view) {
    val calendarHeader: LinearLayout
        get() = view.findViewById(ViewIds.topHeaderCalendar)
    val calendarTitle: TextView
        get() = view.findViewById(ViewIds.monthText)

    val sales: TextView
        get() = view.findViewById(ViewIds.tvTotal)
}
