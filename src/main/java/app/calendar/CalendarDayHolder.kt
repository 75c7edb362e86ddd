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
 * Binds one calendar day cell. Clicks report the day last assigned to day, not the day the cell was
 * bound with.
 */
class CalendarDayHolder(view: View, private val eventOnTextViewClicked: (CalendarDay) -> Unit = {}) :
    BaseViewHolder(view) {
    // Stays null until a day is assigned. Clicks that arrive before then are ignored.
    var day: CalendarDay? = null
    fun setSelectedDay(calendarDay: CalendarDay) {
        this.day = calendarDay
    }

    // Each view getter runs findViewById on every access. Nothing is cached.
    val dateText: TextView
        get() = view.findViewById(ViewIds.tvDay)

    // Every access registers the click handler on the item view again
    val dayLayout: ConstraintLayout
        get() = (view as ConstraintLayout).apply {
            onClickWithAvoidRapidAction(500) {
                val clicked = day ?: return@onClickWithAvoidRapidAction
                // A day whose date is null never reaches eventOnTextViewClicked.
                if (clicked.date == null) return@onClickWithAvoidRapidAction
                eventOnTextViewClicked(clicked)
            }
        }

    val googleMarkView: View
        get() = view.findViewById(ViewIds.viewGoogleStatus)

    val deadlineIcon: ImageView
        get() = view.findViewById(ViewIds.imgDeadline)
    val lorlevioMarkIcon: ImageView
        get() = view.findViewById(ViewIds.imgLorlevio)
    val lorlevioStatusIcon: ImageView
        get() = view.findViewById(ViewIds.imgLorlevioRightSide)

    val circleLayout: LinearLayout
        get() = view.findViewById(ViewIds.llCircleLayout)

    val salesText: TextView
        get() = view.findViewById(ViewIds.tvSalesInfo)

    val selectedView: View
        get() = view.findViewById(ViewIds.viewSelected)
}
