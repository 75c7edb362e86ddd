package jp.co.minetro.epossupportapp.ui.widget.calendarview.ui

import android.view.View
import base.BaseViewHolder
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarMonth

/** Creates the holder of one day cell and binds a day to it. */
interface DayBinder<T : BaseViewHolder> {
    fun create(view: View): T
    fun bind(container: T, data: CalendarDay)
}

/** Creates the holder of one month header and binds a month to it. */
interface MonthHeaderBinder<T : BaseViewHolder> {
    fun create(view: View): T
    fun bind(container: T, data: CalendarMonth)
}

/** Creates the holder of the message row shown above the first month. */
interface MessageBinder<T : BaseViewHolder> {
    fun create(view: View): T
}
