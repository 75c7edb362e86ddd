/*
 * Shows four payment columns as selectable tabs, each with a CustomEpoHomeChartView, a
 * StatusIconView and a month label, and fills them from either payment schedule data or payment
 * history data. setScheduleData and setHistoryData first disable every chart. They then bind one
 * chart per item, build listDateFourColumn so that column index 0 to 3 maps to its date, and call
 * initPosition to select a tab. Selecting goes through selectTab and onTabSelected, which update
 * position, dim the unselected status icons and report the column's date and chart total through
 * onItemClicked and onAmountUpdated. Clicks are published on RxBus as FourColumnChangedEvent, and
 * the subscription is disposed on detach and rebuilt on reattach.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import io.reactivex.disposables.Disposable
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtHisInfo
import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtScdlInfo
import jp.co.minetro.epossupportapp.data.model.FourColumnChangedEvent
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import kotlinx.android.synthetic.main.epo_home_fourth_column_chart_view.view.*

class EpoHomeFourColumnChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Set by setScheduleData or setHistoryData; selectInitialTab reads it to pick column 0 for
    // schedules and column 3 for history.
    private var isScheduleMode: Boolean = false

    // Created by setupListeners and disposed in onDetachedFromWindow; onAttachedToWindow only
    // resubscribes once it is disposed, so the first attach after init does not subscribe a second
    // time.
    private var busDisposable: Disposable? = null

    // The forwarding lambda set on v_amount_line reads this property at call time, so assigning it
    // after construction still takes effect.
    internal var eventOpenTargetAlert: () -> Unit = {}

    private fun collectTabViews() {
        // The order here is only used to find the currently selected tab, so it need not match the
        // column indices.
        tabViews.addAll(
                arrayOf(rlEpoHomeTwoMonthAgo, rlEpoHomeThreeMonthAgo, rlEpoHomeFourMonthAgo, rlEpoHomeFiveMonthAgo)
        )
    }

    // Must stay declared above the init block: properties and init run in source order, and
    // collectTabViews would otherwise run before this list exists.
    private val tabViews = mutableListOf<View>()
    // Indexed like positions: 0 is the FiveMonthAgo column and 3 is the TwoMonthAgo column; in
    // history mode, columns without data hold null.
    internal val listDateFourColumn = mutableListOf<String?>()
    private fun setupListeners() {
        // Each click selects its column locally and then broadcasts its index with isHomeBasic
        // false, so this view's own subscriber only records the position and does not reselect.
        rlEpoHomeFiveMonthAgo.setOnClickListener {
            rlEpoHomeFiveMonthAgo.selectTab()

            RxBus.publish(FourColumnChangedEvent(0, false))
        }
        rlEpoHomeFourMonthAgo.setOnClickListener {
            rlEpoHomeFourMonthAgo.selectTab()

            RxBus.publish(FourColumnChangedEvent(1, false))
        }
        rlEpoHomeThreeMonthAgo.setOnClickListener {
            rlEpoHomeThreeMonthAgo.selectTab()

            RxBus.publish(FourColumnChangedEvent(2, false))
        }
        rlEpoHomeTwoMonthAgo.setOnClickListener {
            rlEpoHomeTwoMonthAgo.selectTab()

            RxBus.publish(FourColumnChangedEvent(3, false))
        }

        v_amount_line.eventOpenTargetAlert = {
            eventOpenTargetAlert()
        }

        // Every event overwrites position even when the tab is not moved, so the next initPosition
        // call selects that column.
        busDisposable = RxBus.listen(FourColumnChangedEvent::class.java).observeOnUiThread()
                .subscribe({
                    position = it.position
                    if (it.isHomeBasic) {
                        setPosition(it.position)
                    }

                }, {})
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching also reassigns the click listeners, which replace the earlier ones rather
        // than adding to them.
        if (busDisposable?.isDisposed == true) setupListeners()
    }

    override fun onDetachedFromWindow() {
        busDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    // Cleared only after the default tab has been chosen once, so later data loads keep the
    // current column.
    private var isFirstLoad = true

    private fun initPosition() {
        when {
            // A position set before the first load, by setPendingPosition or the bus, skips the
            // default tab and leaves isFirstLoad true.
            isFirstLoad && position == -1 -> {

                selectInitialTab()
                isFirstLoad = false
            }
            else -> {

                setPosition(position)
            }
        }
    }

    // Stores the column to select on the next data load without changing the current selection.
    fun setPendingPosition(newPosition: Int) {
        position = newPosition
    }

    // The parameter shadows the field of the same name; only the argument decides the layout.
    private fun updateDateLabels(dateStrings: List<String?>, isScheduleMode: Boolean) {
        listDateFourColumn.clear()
        if (isScheduleMode) {
            // Schedule dates map in order. Items past the fourth stay in the list but get neither
            // a label nor a chart.
            listDateFourColumn.addAll(dateStrings)
            setMonthTexts(dateStrings)
        } else {

            // Pad with empty entries so the dates line up with the right-hand columns
            if (dateStrings.size in 1..3) {
                // Example: two history dates [d1, d0] get two leading nulls, giving [null, null,
                // d1, d0], so d0 sits at column 3.
                val dateEmptyCount = 4 - dateStrings.size
                for (i in 1..dateEmptyCount) {
                    listDateFourColumn.add(null)
                }
            }

            // With more than four dates only the last four are kept, which match the first four
            // history items bound in setHistoryData.
            listDateFourColumn.addAll(dateStrings.takeLast(4))
            setMonthTextsReversed(dateStrings)
        }
    }

    // Column index 0 to 3, or -1 before any selection.
    private var position = -1

    // The date can be null for a padded column.
    internal var onItemClicked: (date: String?) -> Unit = {}
    internal var onAmountUpdated: (payment: Long) -> Unit = {}

    private fun setPosition(position: Int) {
        // An empty date list means no data has been bound yet, so nothing is selected.
        if (listDateFourColumn.size > 0) {
            when (position) {
                0 -> rlEpoHomeFiveMonthAgo.selectTab()
                1 -> rlEpoHomeFourMonthAgo.selectTab()
                2 -> rlEpoHomeThreeMonthAgo.selectTab()
                3 -> rlEpoHomeTwoMonthAgo.selectTab()
            }
        }
    }

    private fun View.selectTab() {

        // Deselecting the old tab also calls setPendingPosition with its index, and the next call
        // overwrites it. Reselecting the same tab deselects and reselects it, so onItemClicked
        // fires again.
        tabViews.find { it.isSelected }?.let { onTabSelected(it, false) }
        onTabSelected(this, true)
    }

    private fun setMonthTexts(dateStrings: List<String?>) {
        // Only indices 0 to 3 get a label.
        dateStrings.forEachIndexed { index, date ->
            when (index) {
                0 -> tvEpoHomeFiveMonthAgo.text = formatDate(date)
                1 -> tvEpoHomeFourMonthAgo.text = formatDate(date)
                2 -> tvEpoHomeThreeMonthAgo.text = formatDate(date)
                3 -> tvEpoHomeTwoMonthAgo.text = formatDate(date)
            }
        }
    }

    // Sets position directly and selects the leftmost column for schedules or the rightmost for
    // history.
    fun selectInitialTab() {
        if(isScheduleMode) {
            position = 0
            rlEpoHomeFiveMonthAgo.selectTab()
        } else {
            position = 3
            rlEpoHomeTwoMonthAgo.selectTab()
        }
    }

    // Fills the labels from the rightmost column leftwards, newest date first
    private fun setMonthTextsReversed(dateStrings: List<String?>) {
        // Starts at 4 so the first pre-decrement gives 3. Example: dates [d1, d0] write d0 to
        // column 3 and d1 to column 2; a fifth date would reach -1 and match no label.
        var index = 4
        dateStrings.indices.reversed().forEach { dateIndex ->
            when (--index) {
                0 -> tvEpoHomeFiveMonthAgo.text = formatDate(dateStrings[dateIndex])
                1 -> tvEpoHomeFourMonthAgo.text = formatDate(dateStrings[dateIndex])
                2 -> tvEpoHomeThreeMonthAgo.text = formatDate(dateStrings[dateIndex])
                3 -> tvEpoHomeTwoMonthAgo.text = formatDate(dateStrings[dateIndex])
            }
        }
    }
    private fun onTabSelected(view: View, selected: Boolean) {
        // Runs for both selecting and deselecting; the date and amount callbacks fire only when
        // selected is true.
        view.isSelected = selected

        when (view) {
            rlEpoHomeFiveMonthAgo -> {
                setPendingPosition(0)
                epoHomeFiveMonthAgoStatus.setDimmed(!view.isSelected)
                viewEpoHomeFiveMonthAgo.handleVisibility(!view.isSelected)
                if(selected) onItemClicked(listDateFourColumn.getOrNull(0))
                epoHomeFiveMonthAgoChart.notifyAmountUpdated(view.isSelected)
            }
            rlEpoHomeFourMonthAgo -> {
                setPendingPosition(1)
                epoHomeFourMonthAgoStatus.setDimmed(!view.isSelected)
                viewEpoHomeFourMonthAgo.handleVisibility(!view.isSelected)
                if(selected) onItemClicked(listDateFourColumn.getOrNull(1))
                epoHomeFourMonthAgoChart.notifyAmountUpdated(view.isSelected)
            }
            rlEpoHomeThreeMonthAgo -> {
                setPendingPosition(2)
                epoHomeThreeMonthAgoStatus.setDimmed(!view.isSelected)
                viewEpoHomeThreeMonthAgo.handleVisibility(!view.isSelected)
                if(selected) onItemClicked(listDateFourColumn.getOrNull(2))
                epoHomeThreeMonthAgoChart.notifyAmountUpdated(view.isSelected)
            }
            rlEpoHomeTwoMonthAgo -> {
                setPendingPosition(3)
                epoHomeTwoMonthAgoStatus.setDimmed(!view.isSelected)
                viewEpoHomeTwoMonthAgo.handleVisibility(!view.isSelected)
                if(selected) onItemClicked(listDateFourColumn.getOrNull(3))
                epoHomeTwoMonthAgoChart.notifyAmountUpdated(view.isSelected)
            }
        }
    }

    private fun CustomEpoHomeChartView.notifyAmountUpdated(selected: Boolean) {
        if (selected) {
            onAmountUpdated(this.totalAmount)
        }
    }

    private fun formatDate(dateString: String?): String? {
        // A null date stays null, so the label shows no text.
        return dateString?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
    }

    init {
        // Inflating with attachToRoot true makes the synthetic view references used below resolve
        // against this layout.
        LayoutInflater.from(context).inflate(R.layout.epo_home_fourth_column_chart_view, this, true)

        collectTabViews()
        epoHomeFiveMonthAgoChart.disable(epoHomeFiveMonthAgoStatus)
        epoHomeFourMonthAgoChart.disable(epoHomeFourMonthAgoStatus)
        epoHomeThreeMonthAgoChart.disable(epoHomeThreeMonthAgoStatus)
        epoHomeTwoMonthAgoChart.disable(epoHomeTwoMonthAgoStatus)

        v_amount_line.setBell(true, false)

        epoHomeFiveMonthAgoChart.bindChartListeners(epoHomeFiveMonthAgoStatus)
        epoHomeFourMonthAgoChart.bindChartListeners(epoHomeFourMonthAgoStatus)
        epoHomeThreeMonthAgoChart.bindChartListeners(epoHomeThreeMonthAgoStatus)
        epoHomeTwoMonthAgoChart.bindChartListeners(epoHomeTwoMonthAgoStatus)

        // Subscribes here rather than in onAttachedToWindow; see busDisposable.
        setupListeners()
    }

    // Called before each bind so that columns beyond the new item count stay disabled.
    private fun disableAllCharts() {
        epoHomeFiveMonthAgoChart.disable(epoHomeFiveMonthAgoStatus)
        epoHomeFourMonthAgoChart.disable(epoHomeFourMonthAgoStatus)
        epoHomeThreeMonthAgoChart.disable(epoHomeThreeMonthAgoStatus)
        epoHomeTwoMonthAgoChart.disable(epoHomeTwoMonthAgoStatus)
    }

    // Resets the chart and its status icon and disables the chart's parent container; a parent
    // that is not a ViewGroup is skipped.
    private fun CustomEpoHomeChartView.disable(vStatusIcon: StatusIconView) {
        this.setInverted(false)
        vStatusIcon.setAnimating(false)
        this.setSmallIcon(true)

        with(this.parent as? ViewGroup) {
            this?.makeDisable()
        }
    }

    // Schedule items fill columns left to right. An empty list leaves the current charts, labels
    // and selection as they were and only calls onDataEmpty.
    internal fun setScheduleData(pmtScdlInfos: List<EpoHoldPmtScdlInfo>, totalAmount: Long, targetAmount: Long?, onDataEmpty: () -> Unit) {
        isScheduleMode = true
        if (pmtScdlInfos.isNotEmpty()) {
            disableAllCharts()
            pmtScdlInfos.forEachIndexed { index, value ->
                when (index) {
                    0 -> epoHomeFiveMonthAgoChart.bindScheduledChart(value, totalAmount)
                    1 -> epoHomeFourMonthAgoChart.bindScheduledChart(value, totalAmount)
                    2 -> epoHomeThreeMonthAgoChart.bindScheduledChart(value, totalAmount)
                    3 -> epoHomeTwoMonthAgoChart.bindScheduledChart(value, totalAmount)
                }
            }

            val pmtDates = pmtScdlInfos.map { it.pmtDate }
            updateDateLabels(pmtDates, isScheduleMode = true)
            v_amount_line.setAmounts(totalAmount, targetAmount)

            initPosition()
        } else {
            onDataEmpty()
        }
    }

    // History items fill columns right to left: item 0 goes to column 3 and item 3 to column 0.
    // Dates are reversed so their indices match these columns.
    internal fun setHistoryData(pmtHisInfos: List<EpoHoldPmtHisInfo>, totalAmount: Long, targetAmount: Long?, onDataEmpty: () -> Unit) {
        isScheduleMode = false
        if (pmtHisInfos.isNotEmpty()) {
            disableAllCharts()
            pmtHisInfos.forEachIndexed { index, value ->
                when (index) {
                    0 -> epoHomeTwoMonthAgoChart.bindHistoryChart(value, totalAmount)
                    1 -> epoHomeThreeMonthAgoChart.bindHistoryChart(value, totalAmount)
                    2 -> epoHomeFourMonthAgoChart.bindHistoryChart(value, totalAmount)
                    3 -> epoHomeFiveMonthAgoChart.bindHistoryChart(value, totalAmount)
                }
            }

            val pmtDates = pmtHisInfos.asReversed().map { it.pmtDate }
            updateDateLabels(pmtDates, isScheduleMode = false)
            v_amount_line.setAmounts(totalAmount, targetAmount)

            initPosition()
        } else {
            onDataEmpty()
        }
    }

    private fun Int.setViewWidth(view: View) {
        // The label's layout params must be RelativeLayout.LayoutParams, or the cast throws;
        // reassigning them requests a new layout.
        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.width = this
        view.layoutParams = layoutParams
    }

    private fun setLabelWidths(width: Int) {
        width.setViewWidth(tvEpoHomeFiveMonthAgo)
        width.setViewWidth(tvEpoHomeFourMonthAgo)
        width.setViewWidth(tvEpoHomeThreeMonthAgo)
        width.setViewWidth(tvEpoHomeTwoMonthAgo)
    }

    private fun CustomEpoHomeChartView.bindChartListeners(vStatusIcon: StatusIconView) {
        this.onRectSet = { rect, calculated ->
            vStatusIcon.setBubbleBounds(rect, calculated)
        }
        // A wave width reported by any column's status icon resizes all four labels, so the last
        // report wins.
        vStatusIcon.onWaveWidthInit = { width ->
            setLabelWidths(width)
        }
    }

    private fun CustomEpoHomeChartView.bindScheduledChart(info: EpoHoldPmtScdlInfo, totalAmount: Long) {

        with(this.parent as? ViewGroup) {
            this?.makeEnable()
        }

        // Missing or non-numeric amounts count as 0.
        val pmtAmount: Long = info.pmtTotalAmt?.toLongOrNull() ?: 0L

        val fixCost = info.fixedTotalAmt?.toLongOrNull() ?: 0L // 固定費
        val selectedCost = info.pinningTotalAmt?.toLongOrNull() ?: 0L // セレクト費
        // The select cost is subtracted from the variable total. Example: variable 5000 and select
        // 2000 give 3000. A missing or non-numeric variable total gives 0, not a negative value.
        var normalCost = info.variableTotalAmt?.toLongOrNull()?.minus(selectedCost) ?: 0L // 変動費

        // The order must match the colour list below: fixed, select, variable.
        val costs = listOf(fixCost, selectedCost, normalCost)

        this.setValues(totalAmount, pmtAmount, costs)
        this.setChartColorList(
                intArrayOf(
                        R.color.colorHomeFixCostDash, //固定費の色
                        R.color.colorEposOfficialTabTitle, //セレクト（固定費）の色
                        R.color.colorHomeNonFixCostDash //変動費の色
                ))
    }

    private fun CustomEpoHomeChartView.bindHistoryChart(info: EpoHoldPmtHisInfo, totalAmount: Long) {

        with(this.parent as? ViewGroup) {
            this?.makeEnable()
        }

        val pmtAmount: Long = info.pmtTotalAmt?.toLongOrNull() ?: 0L

        val fixCost = info.fixedTotalAmt?.toLongOrNull() ?: 0L // 固定費
        val selectedCost = info.pinningTotalAmt?.toLongOrNull() ?: 0L // セレクト費
        // Same split as in bindScheduledChart: variable minus select, or 0 when the variable total
        // is missing.
        var normalCost = info.variableTotalAmt?.toLongOrNull()?.minus(selectedCost) ?: 0L // 変動費

        val costs = listOf(fixCost, selectedCost, normalCost)

        setValues(totalAmount, pmtAmount, costs)
        setChartColorList(
                intArrayOf(
                        R.color.colorHomeFixCostDash, //固定費の色
                        R.color.colorEposOfficialTabTitle, //セレクト（固定費）の色
                        R.color.colorHomeNonFixCostDash //変動費の色
                ))
    }

    companion object
}
