/*
 * Shows up to four payment columns side by side, indexed 0 (rlFiveMonthAgo) to 3 (rlTwoMonthAgo,
 * the rightmost). Each column holds a CustomChartView, a StatusIconView, a date label, an overlay
 * and a clickable RelativeLayout. setScheduleData fills the columns from the left and
 * setHistoryData fills them from the right; both then call restoreSelection. A column can be
 * selected by a tap, by setPosition or by a FourColumnChangedEvent from RxBus. Selecting one
 * deselects the previous column and reports the new column's date, flag and total through
 * onItemClicked, onFlagUpdate and onAmountUpdated. selectedPosition is the shared state that
 * selection, analytics and later data loads all read.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.FourColumnChangedEvent
import jp.co.minetro.epossupportapp.data.model.PmtHisInfo
import jp.co.minetro.epossupportapp.data.model.PmtScdlInfo
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.observeOnUiThread

import app.analytics.FirebaseAnalyticsTracker

class FourColumnChartView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attributeSet, defStyleAttr) {

    /**
     * Invoked from the AmountLineView's own eventOpenTargetAlert, which setupListeners wires to
     * this property.
     */
    internal var eventOpenTargetAlert: () -> Unit = {}
    /**
     * Per-column flags parsed in setScheduleData. It is null in history mode, so history
     * selections report flag 0 through selectedFlagOf.
     */
    private var fixFlags: List<Int>? = null
    /**
     * Date for each column index, read by updateSelection to feed onItemClicked. In history mode
     * it is padded with leading nulls so that index 3 holds the first history entry.
     */
    internal val listDateFourColumn = mutableListOf<String?>()
    /**
     * Holds the four column layouts so selectView can find the one currently selected; their order
     * does not matter there.
     */
    private val monthViews = mutableListOf<View>()
    private var isScheduleMode: Boolean = false
    /**
     * Cleared only after restoreSelection has applied the default selection once.
     */
    private var isFirstSelection: Boolean = true
    /**
     * -1 means no column has been chosen yet. It is written by updateSelection, setSelectedIndex,
     * selectDefault and bus events, and read by selectedFlagOf, restoreSelection and
     * sendPaymentAnalytics.
     */
    private var selectedPosition = -1
    /**
     * Initialised before the init block runs, so the view listens from construction;
     * onAttachedToWindow resubscribes only if onDetachedFromWindow has disposed it.
     */
    private var busDisposable = listenColumnChanges()

    init {

        // Inflation must come first, because every findViewById below, including those in
        // setMonthView, needs the inflated children.
        LayoutInflater.from(context).inflate(R.layout.fourth_column_chart_view, this, true)
        setMonthView()

        // Starts all four columns disabled; bindHisChart and bindScdlChart re-enable only the
        // columns they receive data for.
        initChartViews()
        findViewById<AmountLineView>(R.id.amountLineView).setBell(true, false)
        bindChartRectListeners()

        setupListeners()


    }

    /**
     * Deselects whichever column is currently selected, if any, before selecting the new one. This
     * keeps at most one column selected and makes the callbacks fire only for the new column.
     */
    private fun selectView(view: View, flags: List<Int>?) {
        monthViews.firstOrNull{it.isSelected}.let {
            // Deselecting passes no flags and runs updateSelection with selected false, so it only
            // redims that column. selectedPosition briefly holds the old index until the next call
            // overwrites it.
            selectMonth(it ?: return@let, false)
        }

        selectMonth(view, true, flags)

    }

    /**
     * Only stores the index; nothing is redrawn until restoreSelection runs on the next
     * setScheduleData or setHistoryData.
     */
    fun setSelectedIndex(idx: Int){
        selectedPosition = idx
    }

    /**
     * Enables the column and passes refAmount as the first value, the entry total as both the
     * second and fourth values, and 0 as the third. A missing or non-numeric total becomes 0.
     */
    private fun bindHisChart(info: PmtHisInfo, chartView: CustomChartView, refAmount: Long) {

        val view = chartView.parent as? ViewGroup
        view?.makeEnable()


        val pmtPndAmt = 0
        val pmtTotalAmt = info.pmtTotalAmt?.toLongOrNull() ?: 0

        chartView.setAmounts(
            refAmount,
            info.pmtTotalAmt?.toLongOrNull() ?: 0,
            pmtPndAmt.toLong(),
            pmtTotalAmt
        )

    }

    /**
     * Works like bindHisChart but passes the schedule's fixed, pending and total amounts, each
     * parsed with a 0 fallback; for example, a pmtPndAmt of "abc" becomes 0.
     */
    private fun bindScdlChart(scdl: PmtScdlInfo, chartView: CustomChartView, pmtFrameAmount: Long) {
        val view = chartView.parent as? ViewGroup
        view?.makeEnable()

        val pmtFixAmt = scdl.pmtFixAmt?.toLongOrNull() ?: 0
        val pmtPndAmt = scdl.pmtPndAmt?.toLongOrNull() ?: 0
        val pmtTotalAmt = scdl.pmtTotalAmt?.toLongOrNull() ?: 0


        chartView.setAmounts(
            pmtFrameAmount,
            pmtFixAmt,
            pmtPndAmt,
            pmtTotalAmt
        )


    }

    /**
     * A deselection reports nothing. For a selection, onFlagUpdate fires before onAmountUpdated.
     */
    private fun notifyChartSelected(chartView: CustomChartView, isSelected: Boolean, selectedFlag: Int) {
        if (isSelected) {
            onFlagUpdate(selectedFlag)
            onAmountUpdated(chartView.totalAmount)
        }
    }

    /**
     * Wires one column: the chart's rect and alignment position the icon's bubble, and the icon's
     * wave width resizes all four date labels.
     */
    private fun setChartRectListener(chartView: CustomChartView, warningIcon: StatusIconView) {

        chartView.onRectSet = { rect, alignRight -> warningIcon.setBubbleBounds(rect, alignRight) }
        warningIcon.onWaveWidthInit = { resizeLabels(it) }

    }

    /**
     * Applies selectDefault only on the first load when no position is stored. Afterwards, or
     * whenever a position was stored, it reselects selectedPosition, which does nothing for -1.
     */
    private fun restoreSelection() {
       if(isFirstSelection && selectedPosition == -1){
           selectDefault()
           isFirstSelection = false
       }else{
           setPosition(selectedPosition)
       }

    }

    /**
     * Schedule mode keeps the dates in order, while history mode right-aligns them. For example,
     * history dates [A, B] give listDateFourColumn [null, null, A, B] with labels in columns 2 and
     * 3; six dates keep only the last four.
     */
    private fun setDateLabels(date: List<String?>, isSchedule: Boolean) {

        listDateFourColumn.clear()
        if (isSchedule) {
            listDateFourColumn.addAll(date)
            setDateTexts(date)
        } else {
            // Pad the front so that the dates line up with the rightmost columns
            val size = date.size
            if (size in 1 until 4) {
                val upperSize = 4 - date.size
                for (i in 1..upperSize){
                    listDateFourColumn.add(null)

                }
            }

            // takeLast(4) keeps the list at four entries at most, matching the four label slots
            // filled by setDateTextsReversed.
            listDateFourColumn.addAll(date.takeLast(4))
            setDateTextsReversed(date)
        }
    }


    /**
     * Requires the label to sit in a RelativeLayout, because the cast throws otherwise.
     */
    private fun setViewWidth(itemWidth: Int, textLabelOne: TextView) {
        val layoutParams = textLabelOne.layoutParams
        val layoutParamsRelative = layoutParams as RelativeLayout.LayoutParams
        layoutParamsRelative.width = itemWidth
        textLabelOne.layoutParams = layoutParamsRelative
    }

    /**
     * Called with the wave width reported by a StatusIconView, and every label gets that same
     * width.
     */
    private fun resizeLabels(widthDiff: Int) {
        val textLabelOne = findViewById<TextView>(R.id.tvFiveMonthAgo)
        setViewWidth(widthDiff, textLabelOne)
        val textLabelTwo = findViewById<TextView>(R.id.tvFourMonthAgo)
        setViewWidth(widthDiff, textLabelTwo)
        val textLabelThree = findViewById<TextView>(R.id.tvThreeMonthAgo)
        setViewWidth(widthDiff, textLabelThree)
        val textLabelFour = findViewById<TextView>(R.id.tvTwoMonthAgo)
        setViewWidth(widthDiff, textLabelFour)
    }

    /**
     * Receives the date stored for the newly selected column, which is null for a padded history
     * column.
     */
    internal var onItemClicked: (String?) -> Unit = {}

    internal var onAmountUpdated: (Long) -> Unit = {}

    internal var onFlagUpdate: (Int) -> Unit = {}

    // Flag of the currently selected column, or 0 when there is none
    private fun selectedFlagOf(flags: List<Int>?): Int {
        // Compares against the last index. For example, flags [1, 0, 2] with position 1 give 0,
        // and position 3 gives 0 because only three flags exist.
        if (flags != null && flags.size - 1 >= selectedPosition) {
            return flags[selectedPosition]
        }
        return 0
    }

    /**
     * Matches the view against each column layout. updateSelection runs first because it sets
     * selectedPosition, which selectedFlagOf then reads. A view that matches no column is only
     * marked selected or not.
     */
    private fun selectMonth(view: View, selected: Boolean, flags: List<Int>? = null) {

        view.isSelected = selected

        when {
            view == findViewById<RelativeLayout>(R.id.rlFiveMonthAgo) -> {
                updateSelection(0, view, selected)



                val chartView: CustomChartView = findViewById<CustomChartView>(R.id.fiveMonthAgoChart)
                notifyChartSelected(chartView, view.isSelected, selectedFlagOf(flags))

            }
            view == findViewById<RelativeLayout>(R.id.rlFourMonthAgo) -> {
                updateSelection(1, view, selected)



                val chartView: CustomChartView = findViewById<CustomChartView>(R.id.fourMonthAgoChart)
                notifyChartSelected(chartView, view.isSelected, selectedFlagOf(flags))

            }
            view == findViewById<RelativeLayout>(R.id.rlThreeMonthAgo) -> {
                updateSelection(2, view, selected)


                val chartView: CustomChartView = findViewById<CustomChartView>(R.id.threeMonthAgoChart)
                notifyChartSelected(chartView, view.isSelected, selectedFlagOf(flags))

            }
            view == findViewById<RelativeLayout>(R.id.rlTwoMonthAgo) -> {
                updateSelection(3, view, selected)


                val chartView: CustomChartView = findViewById<CustomChartView>(R.id.twoMonthAgoChart)
                notifyChartSelected(chartView, view.isSelected, selectedFlagOf(flags))

            }
            else -> {
            }
        }

    }

    /**
     * Dims the icon and passes the inverse of the selection to the overlay's handleVisibility.
     * Only a selection calls onItemClicked, with the listDateFourColumn entry at that position.
     */
    private fun updateSelection(pos: Int, view: View, selected: Boolean) {

        setSelectedIndex(pos)
        when(pos){
            0 -> {
                findViewById<StatusIconView>(R.id.fiveMonthAgoStatus).setDimmed(!view.isSelected)
                val overlay = findViewById<View>(R.id.viewFiveMonthAgo)
                overlay.handleVisibility(!view.isSelected)
                if(selected){
                    onItemClicked(listDateFourColumn[0])
                }
            }

            1 -> {
                findViewById<StatusIconView>(R.id.fourMonthAgoStatus).setDimmed(!view.isSelected)
                val overlay = findViewById<View>(R.id.viewFourMonthAgo)
                overlay.handleVisibility(!view.isSelected)
                if(selected){
                    onItemClicked(listDateFourColumn[1])
                }
            }

            2 -> {
                findViewById<StatusIconView>(R.id.threeMonthAgoStatus).setDimmed(!view.isSelected)
                val overlay = findViewById<View>(R.id.viewThreeMonthAgo)
                overlay.handleVisibility(!view.isSelected)
                if(selected){
                    onItemClicked(listDateFourColumn[2])
                }
            }

            3 -> {
                findViewById<StatusIconView>(R.id.twoMonthAgoStatus).setDimmed(!view.isSelected)
                val overlay = findViewById<View>(R.id.viewTwoMonthAgo)
                overlay.handleVisibility(!view.isSelected)
                if(selected){
                    onItemClicked(listDateFourColumn[3])
                }

            }

        }

    }

    /**
     * Maps a column index to its layout and selects it with the current fixFlags.
     */
    private fun setPosition(selectedPosition: Int) {

        // Nothing is selected until dates are loaded. Positions outside 0..3, including -1, and
        // positions past the loaded dates are ignored.
        if (selectedPosition < listDateFourColumn.size) {
            when (selectedPosition) {
                0 -> {
                    val view = findViewById<RelativeLayout>(R.id.rlFiveMonthAgo)
                    selectView(view, fixFlags)
                }

                1 -> {
                    val view = findViewById<RelativeLayout>(R.id.rlFourMonthAgo)
                    selectView(view, fixFlags)
                }

                2 -> {
                    val view = findViewById<RelativeLayout>(R.id.rlThreeMonthAgo)
                    selectView(view, fixFlags)
                }

                3 -> {
                    val view = findViewById<RelativeLayout>(R.id.rlTwoMonthAgo)
                    selectView(view, fixFlags)
                }

            }

        }

    }

    /**
     * Writes the labels left to right for the first four dates; any extra dates get no label.
     */
    private fun setDateTexts(date: List<String?>) {
        date.forEachIndexed { index, s ->
            when(index){
                0 -> findViewById<TextView>(R.id.tvFiveMonthAgo).text = formatDate(s)

                1 -> findViewById<TextView>(R.id.tvFourMonthAgo).text = formatDate(s)

                2 -> findViewById<TextView>(R.id.tvThreeMonthAgo).text = formatDate(s)

                3 -> findViewById<TextView>(R.id.tvTwoMonthAgo).text = formatDate(s)

            }
        }
    }

    // Fills the labels from the rightmost column, starting with the last date
    private fun setDateTextsReversed(date: List<String?>) {

        // i counts down from 3 as idx walks back from the last date, so the last date lands in
        // column 3. Once i drops below 0, the remaining earlier dates are skipped.
        var i = 4
        for(idx in date.size - 1 downTo 0){
            i--
            when(i){
                0 -> findViewById<TextView>(R.id.tvFiveMonthAgo).text = formatDate(date[idx])

                1 -> findViewById<TextView>(R.id.tvFourMonthAgo).text = formatDate(date[idx])

                2 -> findViewById<TextView>(R.id.tvThreeMonthAgo).text = formatDate(date[idx])

                3 -> findViewById<TextView>(R.id.tvTwoMonthAgo).text = formatDate(date[idx])

            }
        }
    }

    private fun setMonthView() {
        monthViews += findViewById<RelativeLayout>(R.id.rlTwoMonthAgo)
        monthViews += findViewById<RelativeLayout>(R.id.rlThreeMonthAgo)
        monthViews += findViewById<RelativeLayout>(R.id.rlFourMonthAgo)
        monthViews += findViewById<RelativeLayout>(R.id.rlFiveMonthAgo)
    }

    /**
     * Each column's tap selects that column and then publishes its index on RxBus.
     */
    private fun setupListeners() {

        findViewById<AmountLineView>(R.id.amountLineView).eventOpenTargetAlert = {
            eventOpenTargetAlert.invoke()
        }

        findViewById<RelativeLayout>(R.id.rlFiveMonthAgo).setOnClickListener {
            val view = findViewById<RelativeLayout>(R.id.rlFiveMonthAgo)
            selectView(view, fixFlags)
            // listenColumnChanges stores each published position and moves the selection only when
            // the event's isHomeBasic is false.
            RxBus.publish(FourColumnChangedEvent(0, true))
        }


        findViewById<RelativeLayout>(R.id.rlFourMonthAgo).setOnClickListener {

            val view = findViewById<RelativeLayout>(R.id.rlFourMonthAgo)
            selectView(view, fixFlags)
            RxBus.publish(FourColumnChangedEvent(1, true))
        }


        findViewById<RelativeLayout>(R.id.rlThreeMonthAgo).setOnClickListener {

            val view = findViewById<RelativeLayout>(R.id.rlThreeMonthAgo)
            selectView(view, fixFlags)
            RxBus.publish(FourColumnChangedEvent(2, true))
        }

        findViewById<RelativeLayout>(R.id.rlTwoMonthAgo).setOnClickListener {

            val view = findViewById<RelativeLayout>(R.id.rlTwoMonthAgo)
            selectView(view, fixFlags)
            RxBus.publish(FourColumnChangedEvent(3, true))

        }

    }

    /**
     * Stores every event's position in selectedPosition, even when the selection itself is left
     * unchanged. Exceptions raised while applying an event are logged instead of thrown.
     */
    private fun listenColumnChanges() =
        RxBus.listen(FourColumnChangedEvent::class.java).observeOnUiThread().subscribe({
            try {
                selectedPosition = it.position
                when {
                    !it.isHomeBasic -> setPosition(it.position)
                }
            } catch (e: Exception) {
                Log.w("FourColumnChartView", "Column change event failed", e)
            }
        }, {
            // errors are ignored
        })

    /**
     * Resubscribes after a detach and reattach; on the first attach, the subscription made at
     * construction is still live.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (busDisposable.isDisposed) {
            busDisposable = listenColumnChanges()
        }
    }

    /**
     * Disposing on detach stops the view from reacting to bus events while it is off screen.
     */
    override fun onDetachedFromWindow() {
        busDisposable.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Sets schedule mode even when the list is empty, which decides what a later selectDefault
     * does. Entries beyond the fourth get no chart. On empty input only onDataEmpty runs, and the
     * charts and labels are left as they were.
     */
    fun setScheduleData(
        pmtScdlInfos: List<PmtScdlInfo>, refTotalAmount: Long, fxamt: Long?,
        onDataEmpty: () -> Unit
    ) {
        isScheduleMode = true
        if (pmtScdlInfos.isNotEmpty()) {
            pmtScdlInfos.forEachIndexed { index, info ->

                when(index){
                    0-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.fiveMonthAgoChart)

                        bindScdlChart(info, chartSeven, refTotalAmount)

                    }
                    1-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.fourMonthAgoChart)
                        bindScdlChart(info, chartSeven, refTotalAmount)

                    }
                    2-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.threeMonthAgoChart)
                        bindScdlChart(info, chartSeven, refTotalAmount)

                    }
                    3-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.twoMonthAgoChart)
                        bindScdlChart(info, chartSeven, refTotalAmount)

                    }

                }

            }

            val dates = pmtScdlInfos.map{it.pmtDate}
            setDateLabels(dates, true)

            findViewById<AmountLineView>(R.id.amountLineView).setAmounts(
                refTotalAmount,
                fxamt
            )

            // Non-numeric or missing flags become 0. Clicks and setPosition read these flags until
            // a later history load clears them.
            fixFlags = pmtScdlInfos.map {
                it.pmtFixFlg?.toIntOrNull() ?: 0
            }.toList()


            // Runs last, so the callbacks fired by the selection see the new dates and flags.
            restoreSelection()
        } else {
            onDataEmpty()
        }
    }

    /**
     * Clears fixFlags before binding, so history selections report flag 0. Charts are filled from
     * the right, and the dates are reversed before labelling so each date stays over its own
     * chart.
     */
    fun setHistoryData(
        pmtHisInfos: List<PmtHisInfo>,
        accountAmount: Long, fxamt: Long?, onDataEmpty: () -> Unit
    ) {
        isScheduleMode = false
        if (pmtHisInfos.isNotEmpty()) {
            fixFlags = null
            // The first history entry goes to the rightmost column
            pmtHisInfos.forEachIndexed { index, info ->

                when(index){
                    0-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.twoMonthAgoChart)

                        bindHisChart(info, chartSeven, accountAmount)

                    }
                    1-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.threeMonthAgoChart)
                        bindHisChart(info, chartSeven, accountAmount)

                    }
                    2-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.fourMonthAgoChart)
                        bindHisChart(info, chartSeven, accountAmount)

                    }
                    3-> {
                        val chartSeven = findViewById<CustomChartView>(R.id.fiveMonthAgoChart)
                        bindHisChart(info, chartSeven, accountAmount)

                    }

                }

            }
            // Reversing puts the first entry last, so the right-aligned labels give it column 3,
            // like its chart. For example, entries [P, Q] become [Q, P], with P in column 3 and Q
            // in column 2.
            val dates = pmtHisInfos.reversed()
            val monthes = dates.map{it.pmtDate}
            setDateLabels(monthes, false)
            findViewById<AmountLineView>(R.id.amountLineView).setAmounts(
                accountAmount,
                fxamt
            )
            restoreSelection()


        } else {
            onDataEmpty()
        }
    }

    /**
     * Null dates stay null, so padded columns get empty labels.
     */
    private fun formatDate(it: String?) = it?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")

    private fun initChartViews() {
        findViewById<CustomChartView>(R.id.fiveMonthAgoChart).also {
            disableChart(it, findViewById<StatusIconView>(R.id.fiveMonthAgoStatus))
        }
        findViewById<CustomChartView>(R.id.fourMonthAgoChart).also {
            disableChart(it, findViewById<StatusIconView>(R.id.fourMonthAgoStatus))
        }
        findViewById<CustomChartView>(R.id.threeMonthAgoChart).also {
            disableChart(it, findViewById<StatusIconView>(R.id.threeMonthAgoStatus))
        }
        findViewById<CustomChartView>(R.id.twoMonthAgoChart).also {
            disableChart(it, findViewById<StatusIconView>(R.id.twoMonthAgoStatus))
        }
    }

    /**
     * Resets one column to its inactive look and disables its parent layout until a bind call
     * re-enables it.
     */
    private fun disableChart(chart: CustomChartView, warningIcon: StatusIconView) {

        chart.setIconOnTop(false)
        warningIcon.setAnimating(false)
        chart.setAlignRight(true)
        (chart.parent as? ViewGroup)?.makeDisable()
    }

    private fun bindChartRectListeners() {

        findViewById<CustomChartView>(R.id.fiveMonthAgoChart).also {
            setChartRectListener(it, findViewById<StatusIconView>(R.id.fiveMonthAgoStatus))
        }

        findViewById<CustomChartView>(R.id.fourMonthAgoChart).also {
            setChartRectListener(it, findViewById<StatusIconView>(R.id.fourMonthAgoStatus))
        }

        findViewById<CustomChartView>(R.id.threeMonthAgoChart).also {
            setChartRectListener(it, findViewById<StatusIconView>(R.id.threeMonthAgoStatus))
        }
        findViewById<CustomChartView>(R.id.twoMonthAgoChart).also {
            setChartRectListener(it, findViewById<StatusIconView>(R.id.twoMonthAgoStatus))
        }
    }

    /**
     * Maps selectedPosition to a graph number. With pmtScdl true it counts from the right (column
     * 3 sends "1"); otherwise it counts from the left (column 0 sends "1"). A position of -1 sends
     * an empty string.
     */
    fun sendPaymentAnalytics(pmtScdl: Boolean) {

        when(pmtScdl){
            true -> {

                val which_graph = when(selectedPosition){
                    0 -> "4"
                    1 -> "3"
                    2 -> "2"
                    3 -> "1"
                    else -> ""
                }

                FirebaseAnalyticsTracker.trackAction("epos_lifeapp_paymentinqinfo_BeforeLastPayment",
                "epos_lifeapp_支払照会_前回以前のお支払い",
            "epos_lifeapp_paymentinqinfo_BeforeLastTimePaymentStatment",
            "支払照会_前回以前のお支払いの画面から明細を見るをタップ", other = mapOf("which_selected_graphs" to which_graph)
                )



            }

            false -> {

                val which_graph = when(selectedPosition){
                    0 -> "1"
                    1 -> "2"
                    2 -> "3"
                    3 -> "4"
                    else -> ""
                }

                FirebaseAnalyticsTracker.trackAction("epos_lifeapp_paymentinqinfo_AfterNextPayment", "epos_lifeapp_支払照会_次回以降のお支払い", "epos_lifeapp_paymentinqinfo_FromNextTimePaymentStatment", "支払照会_次回以降のお支払い画面から明細を見るをタップ", other = mapOf(
                    "which_selected_graphs" to which_graph)
                )

            }
        }
    }

    /**
     * Schedule mode selects the leftmost column with fixFlags. History mode selects the rightmost
     * column with null flags, so onFlagUpdate receives 0. The selectedPosition set here is
     * overwritten by updateSelection during selectView.
     */
    fun selectDefault(){

        if(isScheduleMode){
            selectedPosition = 0
            val view = findViewById<RelativeLayout>(R.id.rlFiveMonthAgo)
            selectView(view, fixFlags)
        }else{
            selectedPosition = 3
            val view = findViewById<RelativeLayout>(R.id.rlTwoMonthAgo)
            selectView(view, null)
        }

    }

}
