/*
 * Feeds a RecyclerView with one item per entry of calendarView.months, preceded by a message row
 * when messageBinder is set. Month items are vertical LinearLayouts built in code with the view's
 * month margins, holding an optional header and then week rows of seven day cells that are added
 * on bind. The binders and months are read from calendarView at each call, so refresh must run
 * after either changes.
 */
package jp.co.minetro.epossupportapp.ui.widget.calendarview.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import base.BaseViewHolder
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CalendarMonth
import jp.co.minetro.epossupportapp.ui.widget.calendarview.CalendarView

/**
 * One row per month (header + week rows of day cells), preceded by the message row when the
 * view has a message binder.
 */
class CalendarAdapter(private val calendarView: CalendarView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed from the current binder at each access. With a message row, month index 0 sits at
     * position 1.
     */
    private val offset get() = if (calendarView.messageBinder != null) 1 else 0

    override fun getItemCount() = calendarView.months.size + offset

    /**
     * Type 0 is the message row and type 1 is every month item; onCreateViewHolder branches on
     * these values.
     */
    override fun getItemViewType(position: Int) = if (position < offset) 0 else 1

    /**
     * Months are matched by yearMonth. If none matches, indexOfFirst gives -1, so the result is
     * offset - 1: either -1, or 0, which is the message row.
     */
    fun positionOf(month: CalendarMonth) =
        calendarView.months.indexOfFirst { it.yearMonth == month.yearMonth } + offset

    /**
     * Returns null for the message position and for any position past the last month.
     */
    fun monthAt(position: Int): CalendarMonth? = calendarView.months.getOrNull(position - offset)

    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.calendar_message_layout, parent, false)
            // The holder returned by the binder is not kept; a plain ViewHolder wraps the view.
            calendarView.messageBinder?.create(view)
            return object : RecyclerView.ViewHolder(view) {}
        }
        val root = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(calendarView.monthMarginStart, calendarView.monthMarginTop,
                    calendarView.monthMarginEnd, calendarView.monthMarginBottom)
            }
        }
        // Without a header binder no header view is added and header stays null.
        val header = calendarView.monthHeaderBinder?.let {
            val view = inflater.inflate(R.layout.calendar_month_header_layout, root, false)
            root.addView(view)
            it.create(view)
        }
        return MonthHolder(root, header)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The message row has nothing to bind.
        val month = monthAt(position) ?: return
        (holder as MonthHolder).bind(month)
    }

    inner class MonthHolder(private val root: LinearLayout, private val header: BaseViewHolder?) :
        RecyclerView.ViewHolder(root) {
        /**
         * Week rows built so far, reused across binds. A cell is null when no day binder was set
         * at creation.
         */
        private val weeks = mutableListOf<Pair<LinearLayout, List<BaseViewHolder?>>>()

        fun bind(month: CalendarMonth) {
            header?.let { calendarView.monthHeaderBinder?.bind(it, month) }
            // Rows are only ever added: binding a 6-week month after a 5-week one adds one row of
            // seven cells.
            while (weeks.size < month.weekDays.size) {
                val row = LinearLayout(root.context)
                val cells = (0 until 7).map {
                    val view = LayoutInflater.from(root.context).inflate(R.layout.calendar_day_layout, row, false)
                    view.layoutParams = LinearLayout.LayoutParams(calendarView.dayWidth, calendarView.dayHeight)
                    row.addView(view)
                    calendarView.dayBinder?.create(view)
                }
                root.addView(row)
                weeks.add(row to cells)
            }
            weeks.forEachIndexed { i, (row, cells) ->
                val days = month.weekDays.getOrNull(i)
                // Rows beyond this month's week count are hidden. For example, a 5-week month
                // bound into a holder with 6 rows hides the sixth row.
                row.visibility = if (days == null) View.GONE else View.VISIBLE
                // Each week may hold at most seven days, the number of cells per row.
                days?.forEachIndexed { d, day -> cells[d]?.let { calendarView.dayBinder?.bind(it, day) } }
            }
        }
    }
}
