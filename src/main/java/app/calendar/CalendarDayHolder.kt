package app.calendar

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewIds
import base.BaseViewHolder
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

/**
 * Binds one calendar day cell. Clicks report the day last given to setSelectedDay, not the day the
 * cell was bound with.
 */
class CalendarDayHolder(view: View, private val eventOnTextViewClicked: (CalendarDay) -> Unit = {}) :
    BaseViewHolder(view) {
    // Stays null until setSelectedDay is called. Clicks that arrive before then are ignored.
    private var selectedCalendarDay: CalendarDay? = null
    fun setSelectedDay(calendarDay: CalendarDay) {
        this.selectedCalendarDay = calendarDay
    }

    // Each view getter runs findViewById on every access. Nothing is cached.
    val day: TextView
        get() = view.findViewById(ViewIds.tvDay)

    // Every access registers the click handler on the item view again
    val baseView: ConstraintLayout
        get() = (view as ConstraintLayout).apply {
            onClickWithAvoidRapidAction(500) {
                val day = selectedCalendarDay ?: return@onClickWithAvoidRapidAction
                // A day whose date is null never reaches eventOnTextViewClicked.
                if (day.date == null) return@onClickWithAvoidRapidAction
                eventOnTextViewClicked(day)
            }
        }

    val googleEvent: View
        get() = view.findViewById(ViewIds.viewGoogleStatus)

    val deadlineEvent: ImageView
        get() = view.findViewById(ViewIds.imgDeadline)
    val eposEventLeft: ImageView
        get() = view.findViewById(ViewIds.imgLorlevio)
    val eposEventRight: ImageView
        get() = view.findViewById(ViewIds.imgLorlevioRightSide)

    val sales: LinearLayout
        get() = view.findViewById(ViewIds.llCircleLayout)

    val salesType: TextView
        get() = view.findViewById(ViewIds.tvSalesInfo)

    val selectedDayView: View
        get() = view.findViewById(ViewIds.viewSelected)
}
