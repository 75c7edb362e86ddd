/*
 * A vertical RecyclerView that shows one CalendarMonth per item, from a start month through
 * endMonth. Each month is split into seven-day rows padded with days of the neighbouring months.
 * setup must run first: it stores the end month and first weekday, builds the months, and installs
 * CalendarLayoutManager and CalendarAdapter. The adapter is given this view, so it can read the
 * public sizes, binders and months. The binder setters and updateStartMonth call
 * notifyCalendarChanged, which refreshes only when a CalendarAdapter is installed, so before setup
 * they just store values.
 */
package jp.co.minetro.epossupportapp.ui.widget.calendarview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseViewHolder
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarMonth
import jp.co.minetro.epossupportapp.data.model.DayOwner
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.CalendarAdapter
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.CalendarLayoutManager
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.DayBinder
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.MessageBinder
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.MonthHeaderBinder
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** Vertical list of months from a start month to an end month, one week row per line. */
@Suppress("UNCHECKED_CAST")
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * The size setters below trigger no refresh, so a size change after setup needs
     * notifyCalendarChanged.
     */
    var dayWidth = 0; private set
    var dayHeight = 0; private set
    var monthMarginStart = 0; private set
    var monthMarginEnd = 0; private set
    var monthMarginTop = 0; private set
    var monthMarginBottom = 0; private set
    var dayBinder: DayBinder<BaseViewHolder>? = null; private set
    var monthHeaderBinder: MonthHeaderBinder<BaseViewHolder>? = null; private set
    var messageBinder: MessageBinder<BaseViewHolder>? = null; private set
    var months: List<CalendarMonth> = emptyList(); private set

    /**
     * Replaced by setup, and updateStartMonth reuses the stored value.
     */
    private var endMonth: YearMonth = YearMonth.now()
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.SUNDAY
    /**
     * Null until setup installs a CalendarAdapter.
     */
    private val calendarAdapter get() = adapter as? CalendarAdapter

    fun setDayWidth(width: Int) { dayWidth = width }
    fun setDayHeight(height: Int) { dayHeight = height }
    fun setMonthMarginStart(margin: Int) { monthMarginStart = margin }
    fun setMonthMarginEnd(margin: Int) { monthMarginEnd = margin }
    fun setMonthMarginTop(margin: Int) { monthMarginTop = margin }
    fun setMonthMarginBottom(margin: Int) { monthMarginBottom = margin }

    fun <T : BaseViewHolder> setDayBinder(binder: DayBinder<T>) {
        // The cast is unchecked, so nothing at runtime ties T to the holders the adapter creates.
        dayBinder = binder as DayBinder<BaseViewHolder>
        notifyCalendarChanged()
    }

    fun <T : BaseViewHolder> setMonthHeaderBinder(binder: MonthHeaderBinder<T>) {
        monthHeaderBinder = binder as MonthHeaderBinder<BaseViewHolder>
        notifyCalendarChanged()
    }

    fun <T : BaseViewHolder> setMessageBinder(binder: MessageBinder<T>) {
        messageBinder = binder as MessageBinder<BaseViewHolder>
        notifyCalendarChanged()
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        months = buildMonths(startMonth)
        layoutManager = CalendarLayoutManager(this, VERTICAL)
        adapter = CalendarAdapter(this)
    }

    fun updateStartMonth(startMonth: YearMonth) {
        // A start month after endMonth yields an empty list.
        months = buildMonths(startMonth)
        notifyCalendarChanged()
    }

    fun notifyCalendarChanged() {
        calendarAdapter?.refresh()
    }

    fun notifyMonthChanged(month: YearMonth) {
        val adapter = calendarAdapter ?: return
        // A month outside the built range is ignored.
        months.firstOrNull { it.yearMonth == month }?.let { adapter.notifyItemChanged(adapter.positionOf(it)) }
    }

    /** Redraws every month that shows the date, including as an in-date or out-date. */
    fun notifyDateChanged(date: LocalDate) {
        val adapter = calendarAdapter ?: return
        // A date can sit in two months. With Sunday first, when a month begins on a Saturday, that
        // Saturday also ends the previous month's last row, so both months are refreshed.
        months.filter { m -> m.weekDays.any { w -> w.any { it.date == date } } }
            .forEach { adapter.notifyItemChanged(adapter.positionOf(it)) }
    }

    fun scrollToMonth(month: YearMonth) {
        months.firstOrNull { it.yearMonth == month }?.let { (layoutManager as? CalendarLayoutManager)?.scrollToMonth(it) }
    }

    fun findFirstVisibleMonth(): CalendarMonth? {
        // Null when no LinearLayoutManager is installed.
        val position = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return null
        return calendarAdapter?.monthAt(position)
    }

    private fun buildMonths(startMonth: YearMonth): List<CalendarMonth> {
        val result = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            val first = month.atDay(1)
            // The number of days to step back to firstDayOfWeek. With Sunday first (value 7) and a
            // month starting on Wednesday (3), (3 - 7 + 7) % 7 = 3, so the grid starts on the
            // Sunday three days earlier; a month starting on Sunday steps back 0.
            var date = first.minusDays(((first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            val weeks = mutableListOf<List<CalendarDay>>()
            // Rows are added while a row's first day is within the month, giving four to six rows.
            // A 28-day February that starts on the first weekday gets exactly four.
            while (!date.isAfter(month.atEndOfMonth())) {
                // Every row has exactly seven days, so the last row may run into the next month.
                weeks.add((0 until 7).map {
                    val day = date.plusDays(it.toLong())
                    val owner = when {
                        day.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                        day.isAfter(month.atEndOfMonth()) -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    CalendarDay(day, owner)
                })
                date = date.plusDays(7)
            }
            // Months are advanced one at a time from startMonth, so earlier months are never
            // built.
            result.add(CalendarMonth(month, weeks))
            month = month.plusMonths(1)
        }
        return result
    }
}
