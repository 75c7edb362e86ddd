/*
 * Shows one month of payment data in two tabs, a basic view and an epo view, each with a
 * one-column chart, amount texts and a progress bar. The HomeItem comes from the arguments bundle
 * written by newInstance. onViewCreated wires listeners, sets tab selection from the parent
 * UserHistoryFragment, and binds the item by its itemType and the active tab. Tab changes travel
 * through RxBus as HomeTabChangedEvent: a click on the unselected tab animates its bar and posts
 * the event, and the subscription made in setupListeners updates selection and rebinds. Each bind
 * records on the HomeItem whether the active tab had data, and updateTabSelection reads those
 * flags to choose between the empty view and the tab's container.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.disposables.Disposable
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.data.model.HomeTabChangedEvent
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.getJapanCurrencyString
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.EpoHomeOneColumnChartView
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.OneColumnChartView
import jp.co.minetro.epossupportapp.ui.widget.CustomFixCostPanelView
import me.grantland.widget.AutofitTextView

/**
 * Create it through newInstance: without the KEY_THIS_MONTH_HOME_ITEM argument handleViewCreated
 * binds nothing. Without a UserHistoryFragment parent it stops after setting listeners.
 */
class HomeOneGraphFragment : BaseFragment() {

    /**
     * Maps layout ids to the views found by findChildView. It holds views of the current hierarchy
     * only until clearViewCache runs in onDestroyView, and ids that were not found are never
     * stored.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Called with the bound item's homeBasicDate, or null when no item is bound, when tvDetail is
     * clicked. The default does nothing until the host assigns a listener.
     */
    var detailClickListener: (String?) -> Unit = {}
    /**
     * Invoked when the eventOpenTargetAlert of either chart fires.
     */
    var openTargetAlertAction: () -> Unit = {}
    /**
     * Invoked from both rlTalveTor and llTalveTor, whichever one the active tab shows.
     */
    var talveTorAction: () -> Unit = {}

    /**
     * Set from the arguments in handleViewCreated. The empty-data flags written by handleEmptyData
     * and the bind methods live on this object, so they persist across tab switches while the
     * fragment lives.
     */
    private var homeItem: HomeItem? = null
    /**
     * Holds the HomeTabChangedEvent subscription; onDestroyView disposes it before the views are
     * torn down.
     */
    private var tabChangedDisposable: Disposable? = null

    /**
     * Built on first read, which happens in setupListeners. The animation runs from the bar's
     * progress at that moment to 100 over 300 ms, and the value is null if the layout has no such
     * bar.
     */
    private val basicBarAnimator by lazy {
        val v = findChildView(R.id.progress_bar_basic) as ProgressBar?
        v?.let {
            ObjectAnimator.ofInt(it, "progress", it.progress, 100).setDuration(300L)
        }
    }

    /**
     * Same as basicBarAnimator, for the epo bar.
     */
    private val epoBarAnimator by lazy {
        val v = findChildView(R.id.progress_bar_epo) as ProgressBar?
        v?.let {
            ObjectAnimator.ofInt(it, "progress", it.progress, 100).setDuration(300L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_this_month, container, false)
    }

    /**
     * Order matters: listeners first, then the parent check, then selection, binding and the
     * progress fill.
     */
    private fun handleViewCreated() {
        setupListeners()

        val parentFragment = parentFragment as? UserHistoryFragment ?: return
        val isHomeBasic = parentFragment.isHomeBasic()

        // Mirrors updateTabSelection but leaves the empty state alone, because bindItem sets it
        // next.
        findChildView(R.id.tvBasicDetail)?.isSelected = isHomeBasic
        findChildView(R.id.tvEpoHousehold)?.isSelected = isHomeBasic.not()
        findChildView(R.id.progress_bar_basic)?.isSelected = isHomeBasic
        findChildView(R.id.progress_bar_epo)?.isSelected = isHomeBasic.not()

        arguments?.let {
            // The same key that newInstance writes.
            val homeItem: HomeItem? = it.getParcelable("KEY_THIS_MONTH_HOME_ITEM")
            homeItem?.let { item ->
                this.homeItem = item
                // Bound with forceEmpty false. Both bars are then filled to 100 unless this is the
                // current month and the parent allows animation; in that case they keep their
                // progress for toggleTab to animate.
                bindItem(item, isHomeBasic, false)
            }
        }

        // Item type 2 is the current month
        if (homeItem?.itemType != 2 ||
            (this.parentFragment as? UserHistoryFragment)?.shouldAnimateProgress() == false
        ) {
            (findChildView(R.id.progress_bar_basic) as ProgressBar?)?.progress = 100
            (findChildView(R.id.progress_bar_epo) as ProgressBar?)?.progress = 100
        }
    }

    /**
     * Type 1 is the previous month and 2 the current month; every other value is treated as the
     * next month. forceEmpty is true only when rebinding after a tab event.
     */
    private fun bindItem(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        // For example, itemType 3 and itemType 0 both go to bindNextMonth. Each bind then casts
        // item to its matching HomeItem subclass, and a mismatch leads to the empty state.
        when (item.itemType) {
            1 -> {
                bindPreviousMonth(item, isHomeBasic, forceEmpty)
            }
            2 -> {
                bindCurrentMonth(item, isHomeBasic, forceEmpty)
            }
            else -> {
                bindNextMonth(item, isHomeBasic, forceEmpty)
            }
        }
    }

    /**
     * Previous months hide the TalveTor entry for both tabs; current and next months show it.
     */
    private fun bindPreviousMonth(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        if (isHomeBasic) {
            bindBasicPreviousMonth(item, isHomeBasic, forceEmpty)
            (findChildView(R.id.llTalveTor) as LinearLayout).makeGone()
        } else {
            (findChildView(R.id.rlTalveTor) as RelativeLayout).makeGone()
            // With rlTalveTor gone, the graph panel gets ALIGN_PARENT_BOTTOM. The params are read,
            // changed and set back so the panel is laid out again.
            val layoutParams = (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView)
                .layoutParams as? RelativeLayout.LayoutParams
            layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView).layoutParams = layoutParams
            bindPreviousMonthEpo(item, isHomeBasic, forceEmpty)
        }
    }

    private fun bindCurrentMonth(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        if (isHomeBasic) {
            bindBasicCurrentMonth(item, isHomeBasic, forceEmpty)
            (findChildView(R.id.llTalveTor) as LinearLayout).makeVisible()
        } else {
            (findChildView(R.id.rlTalveTor) as RelativeLayout).makeVisible()
            bindCurrentMonthEpo(item, isHomeBasic, forceEmpty)
        }
    }

    private fun bindNextMonth(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        if (isHomeBasic) {
            bindNextMonthBasic(item, isHomeBasic, forceEmpty)
            (findChildView(R.id.llTalveTor) as LinearLayout).makeVisible()
        } else {
            (findChildView(R.id.rlTalveTor) as RelativeLayout).makeVisible()
            bindNextMonthEpo(item, isHomeBasic, forceEmpty)
        }
    }

    /**
     * A previous month has no separate fixed and pending amounts, so the total is passed as both
     * fixed and total, with pending null. For example, pmtTotalAmt "8000" gives fixed 8000,
     * pending 0 and total 8000. The fixed-amount marker therefore stays hidden, and so does
     * tvConfirmLabel, since the flag is null. An unparsable total becomes 0.
     */
    private fun bindBasicPreviousMonth(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val homeItem = (item as? HomeItem.PreviousMonth)?.pmtHisInfo
        homeItem?.let { info ->
            drawBasicColumnChart(
                info.pmtTotalAmt?.toLongOrNull() ?: 0L,
                null,
                info.pmtTotalAmt?.toLongOrNull() ?: 0L,
                item,
                null,
                shouldShowTargetAmountLine = false,
                shouldShowCheckPinningFlag = false
            )
            setBasicPendingText(R.string.homePreviousMonthPendingAmountText, info.pmtDate.orEmpty())
            item.updateIsHomeBasicEmptyData(false)
            // updateVisibility only switches between the two tab containers and never hides
            // tvHomeEmptyData; that happens through the empty flag in updateTabSelection.
            updateVisibility(isHomeBasic)
        } ?: handleEmptyData(isHomeBasic, forceEmpty)
    }

    /**
     * Only the current month passes shouldShowCheckPinningFlag true. Fixed, pending and total
     * parse to null when missing or not numeric, and the chart reads each null as 0.
     */
    private fun bindBasicCurrentMonth(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val homeItem = (item as? HomeItem.CurrentMonth)?.pmtScdlInfo
        homeItem?.let { info ->
            drawBasicColumnChart(
                info.pmtFixAmt?.toLongOrNull(),
                info.pmtPndAmt?.toLongOrNull(),
                info.pmtTotalAmt?.toLongOrNull(),
                item,
                info.pmtFixFlg?.toIntOrNull(),
                shouldShowTargetAmountLine = true,
                shouldShowCheckPinningFlag = true
            )
            setBasicPendingText(R.string.homeThisMonthPendingAmountText, info.pmtDate.orEmpty())
            item.updateIsHomeBasicEmptyData(false)
            updateVisibility(isHomeBasic)
        } ?: handleEmptyData(isHomeBasic, forceEmpty)
    }

    /**
     * Same as bindBasicCurrentMonth except for the false pinning-flag argument. The pending text
     * also uses the this-month string resource.
     */
    private fun bindNextMonthBasic(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val homeItem = (item as? HomeItem.NextMonth)?.pmtScdlInfo
        homeItem?.let { info ->
            drawBasicColumnChart(
                info.pmtFixAmt?.toLongOrNull(),
                info.pmtPndAmt?.toLongOrNull(),
                info.pmtTotalAmt?.toLongOrNull(),
                item,
                info.pmtFixFlg?.toIntOrNull(),
                shouldShowTargetAmountLine = true,
                shouldShowCheckPinningFlag = false
            )
            setBasicPendingText(R.string.homeThisMonthPendingAmountText, info.pmtDate.orEmpty())
            item.updateIsHomeBasicEmptyData(false)
            updateVisibility(isHomeBasic)
        } ?: run {
            handleEmptyData(isHomeBasic, forceEmpty)
        }
    }

    /**
     * The empty flag is recorded for the active tab. It is written to the stored homeItem, which is
     * the same object that handleViewCreated bound.
     */
    private fun handleEmptyData(isHomeBasic: Boolean, forceEmpty: Boolean) {
        // Shows tvHomeEmptyData and hides rlHomeContainer, whichever tab is active.
        toggleEmptyState(true)
        if (isHomeBasic) {
            homeItem?.updateIsHomeBasicEmptyData(true)
        } else {
            homeItem?.updateIsEpoHomeEmptyData(true)
        }
    }

    /**
     * Fed from epoHoldPmtHisInfo; a failed cast or null info goes to the empty state.
     */
    private fun bindPreviousMonthEpo(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val info = (item as? HomeItem.PreviousMonth)?.epoHoldPmtHisInfo
        if (info != null) {
            // The chart gets pmtTotalAmt as its current value and no target line, then the amounts
            // in the order fixed, pinning, variable minus pinning. For example, variable 5000 and
            // pinning 1200 give 1200 and 3800 for the last two, while a null pinning leaves the
            // full 5000.
            drawEpoColumnChart(
                info.pmtTotalAmt?.toLongOrNull(),
                item,
                false,
                info.fixedTotalAmt?.toLongOrNull(),
                info.pinningTotalAmt?.toLongOrNull(),
                // Variable amount without the pinning amount
                info.variableTotalAmt?.toLongOrNull()?.let { it - (info.pinningTotalAmt?.toLongOrNull() ?: 0L) }
            )
            // The text panel below shows the full variable amount and the pinning amount
            // separately, not the reduced value the chart uses. Pinning is visible only when it
            // parses above 0, so null, non-numeric or 0 values hide it.
            setEpoPendingText(R.string.epoHomePreviousTotalAmountTitle, info.pmtDate.orEmpty())
            (findChildView(R.id.epo_total_amount_text) as AutofitTextView).text = getJapanCurrencyString(
                info.pmtTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                R.dimen.textSize18
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningVisible(
                (info.pinningTotalAmt?.toLongOrNull() ?: 0L) > 0L
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningValue(
                getJapanCurrencyString(
                    info.pinningTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize12
                )
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.variableTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.fixedTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            item.updateIsEpoHomeEmptyData(false)
            updateVisibility(isHomeBasic)
        } else {
            handleEmptyData(isHomeBasic, forceEmpty)
        }
    }

    /**
     * Same steps as bindPreviousMonthEpo, but reads epoHoldPmtScdlInfo, shows the target amount
     * line and uses the this-month title.
     */
    private fun bindCurrentMonthEpo(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val info = (item as? HomeItem.CurrentMonth)?.epoHoldPmtScdlInfo
        if (info != null) {
            drawEpoColumnChart(
                info.pmtTotalAmt?.toLongOrNull(),
                item,
                true,
                info.fixedTotalAmt?.toLongOrNull(),
                info.pinningTotalAmt?.toLongOrNull(),
                // Variable amount without the pinning amount
                info.variableTotalAmt?.toLongOrNull()?.let { it - (info.pinningTotalAmt?.toLongOrNull() ?: 0L) }
            )
            setEpoPendingText(R.string.homeThisMonthPendingAmountText, info.pmtDate.orEmpty())
            (findChildView(R.id.epo_total_amount_text) as AutofitTextView).text = getJapanCurrencyString(
                info.pmtTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                R.dimen.textSize18
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningVisible(
                (info.pinningTotalAmt?.toLongOrNull() ?: 0L) > 0L
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningValue(
                getJapanCurrencyString(
                    info.pinningTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize12
                )
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.variableTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.fixedTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            item.updateIsEpoHomeEmptyData(false)
            updateVisibility(isHomeBasic)
        } else {
            handleEmptyData(isHomeBasic, forceEmpty)
        }
    }

    /**
     * Same as bindCurrentMonthEpo, for a HomeItem.NextMonth.
     */
    private fun bindNextMonthEpo(item: HomeItem, isHomeBasic: Boolean, forceEmpty: Boolean) {
        val info = (item as? HomeItem.NextMonth)?.epoHoldPmtScdlInfo
        if (info != null) {
            drawEpoColumnChart(
                info.pmtTotalAmt?.toLongOrNull(),
                item,
                true,
                info.fixedTotalAmt?.toLongOrNull(),
                info.pinningTotalAmt?.toLongOrNull(),
                // Variable amount without the pinning amount
                info.variableTotalAmt?.toLongOrNull()?.let { it - (info.pinningTotalAmt?.toLongOrNull() ?: 0L) }
            )
            setEpoPendingText(R.string.homeThisMonthPendingAmountText, info.pmtDate.orEmpty())
            (findChildView(R.id.epo_total_amount_text) as AutofitTextView).text = getJapanCurrencyString(
                info.pmtTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                R.dimen.textSize18
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningVisible(
                (info.pinningTotalAmt?.toLongOrNull() ?: 0L) > 0L
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setPinningValue(
                getJapanCurrencyString(
                    info.pinningTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize12
                )
            )
            (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.variableTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView).setFixCostValue(
                getJapanCurrencyString(
                    info.fixedTotalAmt?.toLongOrNull()?.getConvertNumber() ?: "",
                    R.dimen.textSize16
                )
            )
            item.updateIsEpoHomeEmptyData(false)
            updateVisibility(isHomeBasic)
        } else {
            handleEmptyData(isHomeBasic, forceEmpty)
        }
    }

    /**
     * Nulls become 0 for the chart and the markers. setAmountTexts gets the raw values, so a
     * missing amount clears its text instead of showing 0.
     */
    private fun drawBasicColumnChart(
        pmtFixAmt: Long?,
        pmtPndAmt: Long?,
        pmtTotalAmt: Long?,
        homeItem: HomeItem,
        pmtFixFlg: Int?,
        shouldShowTargetAmountLine: Boolean,
        shouldShowCheckPinningFlag: Boolean
    ) {
        (findChildView(R.id.bar_chart_basic) as OneColumnChartView).setChartData(
            pmtFixAmt ?: 0L,
            pmtPndAmt ?: 0L,
            pmtTotalAmt ?: 0L,
            homeItem.getHomeBasicLargeTargetAmount(),
            homeItem.getHomeBasicSmallTargetAmount()
        )
        (findChildView(R.id.bar_chart_basic) as OneColumnChartView).setAmountLineVisible(
            shouldShowTargetAmountLine
        )

        handleVisibilityMarkerText(
            pmtFixAmt ?: 0L,
            pmtTotalAmt ?: 0L,
            shouldShowCheckPinningFlag,
            pmtFixFlg
        )

        // The total is passed first and the fixed amount second. So total_temp_amount_text shows
        // the total and tvFixAmount shows the fixed amount.
        setAmountTexts(pmtTotalAmt, pmtFixAmt)
    }

    /**
     * amount carries the stacked values in the order the callers pass them: fixed, pinning,
     * variable minus pinning. The targets come from the HomeItem's epo large and small target
     * amounts, and three colour resources are given for the three values.
     */
    private fun drawEpoColumnChart(
        current: Long?,
        homeItem: HomeItem,
        shouldShowTargetAmountLine: Boolean,
        vararg amount: Long?,
    ) {
        (findChildView(R.id.bar_chart_epo) as EpoHomeOneColumnChartView).setChartData(
            current ?: 0L,
            homeItem.getEpoHomeLargeTargetAmount(),
            homeItem.getEpoHomeSmallTargetAmount(),
            amount.map { it ?: 0L }
        )

        (findChildView(R.id.bar_chart_epo) as EpoHomeOneColumnChartView).setChartColorList(
            R.color.colorHomeFixCostDash,
            R.color.colorEposOfficialTabTitle,
            R.color.colorHomeNonFixCostDash
        )

        (findChildView(R.id.bar_chart_epo) as EpoHomeOneColumnChartView).setAmountLineVisible(
            shouldShowTargetAmountLine
        )
    }

    /**
     * Inserts pmtDate, reformatted with the patterns M/d and yyyyMMdd, as the argument of the
     * string resource.
     */
    private fun setBasicPendingText(strRes: Int, convertDate: String) {
        (findChildView(R.id.text_view_pending_basic_amount) as TextView).text =
            getString(strRes, convertDate.convertStringDateToAnotherFormat("M/d", "yyyyMMdd"))
    }

    private fun setEpoPendingText(strRes: Int, convertDate: String) {
        (findChildView(R.id.text_view_pending_epo_amount) as TextView).text =
            getString(strRes, convertDate.convertStringDateToAnotherFormat("M/d", "yyyyMMdd"))
    }

    /**
     * Assigning null text when an amount is missing leaves the view blank.
     */
    private fun setAmountTexts(pmtFixAmt: Long?, pmtPndAmt: Long?) {
        (findChildView(R.id.total_temp_amount_text) as AutofitTextView).text =
            pmtFixAmt?.getConvertNumber()?.let {
                getJapanCurrencyString(it, R.dimen.textSize18)
            }

        (findChildView(R.id.tvFixAmount) as AutofitTextView).text =
            pmtPndAmt?.getConvertNumber()?.let {
                getJapanCurrencyString(it, R.dimen.textSize14)
            }
    }

    /**
     * For example, fixed 3000 and total 5000 show tvFixAmountTitle and tvFixAmount, while fixed
     * 5000 with total 5000, or a total of 0, hides both. tvConfirmLabel shows only when pmtFixFlg
     * parsed to 1.
     */
    private fun handleVisibilityMarkerText(
        pmtFixAmt: Long,
        pmtTotalAmt: Long,
        shouldShowCheckPinningFlag: Boolean,
        pmtFixFlg: Int?
    ) {
        (findChildView(R.id.tvFixAmountTitle) as TextView).handleVisibility(
            pmtTotalAmt > 0L && pmtFixAmt != pmtTotalAmt
        )
        (findChildView(R.id.tvFixAmount) as AutofitTextView).handleVisibility(
            pmtTotalAmt > 0L && pmtFixAmt != pmtTotalAmt
        )

        (findChildView(R.id.tvConfirmLabel) as TextView).handleVisibility(
            pmtFixFlg == 1
        )

    }

    /**
     * Called from handleViewCreated on each onViewCreated. Clicks call the public lambdas, which
     * are read at click time, so reassigning a lambda later still takes effect.
     */
    private fun setupListeners() {
        basicBarAnimator?.addUpdateListener { updateBasicProgress(it) }
        epoBarAnimator?.addUpdateListener { updateEpoProgress(it) }

        (findChildView(R.id.bar_chart_epo) as EpoHomeOneColumnChartView).eventOpenTargetAlert = {
            openTargetAlertAction.invoke()
        }

        (findChildView(R.id.bar_chart_basic) as OneColumnChartView).eventOpenTargetAlert = {
            openTargetAlertAction.invoke()
        }

        (findChildView(R.id.rlTalveTor) as RelativeLayout).disableMultipleClick {
            talveTorAction.invoke()
        }

        (findChildView(R.id.llTalveTor) as LinearLayout).onClickWithAvoidRapidAction {
            talveTorAction.invoke()
        }

        (findChildView(R.id.tvDetail) as TextView).onClickWithAvoidRapidAction {
            detailClickListener.invoke(homeItem?.homeBasicDate)
        }

        (findChildView(R.id.tvEpoHousehold) as TextView).onClickWithAvoidRapidAction {
            // Acts only when the epo tab is not already selected. The selection itself changes in
            // updateTabSelection, when the HomeTabChangedEvent arrives through the subscription
            // below.
            if (!(findChildView(R.id.tvEpoHousehold) as TextView).isSelected) {
                toggleTab(false)
                RxBus.behavior(HomeTabChangedEvent(isHomeBasic = false, isTabChange = true))
            }
        }

        (findChildView(R.id.tvBasicDetail) as TextView).onClickWithAvoidRapidAction {
            // Same as the epo tab, with the basic tab and bar.
            if (!(findChildView(R.id.tvBasicDetail) as TextView).isSelected) {
                toggleTab(true)
                RxBus.behavior(HomeTabChangedEvent(isHomeBasic = true, isTabChange = true))
            }
        }

        (findChildView(R.id.fixcost_panel_epo_text) as CustomFixCostPanelView)
            .setOnClick {
            (parentFragment as? UserHistoryFragment)?.onResultDialog(true, homeItem?.epoHomeDate)
            // The text panel calls the parent's onResultDialog with true and the epo date, and the
            // graph panel calls it with false. Both then post a plain Any through RxBus.behavior.
            RxBus.behavior(Any())
        }

        (findChildView(R.id.fixcost_panel_epo_graph) as CustomFixCostPanelView)
            .setOnClick {
            (parentFragment as? UserHistoryFragment)?.onResultDialog(false, homeItem?.epoHomeDate)
            RxBus.behavior(Any())
        }

        // A tab change from any page rebinds with forceEmpty true, and a tab with no data shows
        // the empty view. Errors are swallowed by the empty handler.
        tabChangedDisposable = RxBus.listenBehavior(HomeTabChangedEvent::class.java).observeOnUiThread()
            .subscribe({ event ->
                updateTabSelection(event.isHomeBasic)
                // updateTabSelection has already run, so it used the empty flags left by earlier
                // binds; this rebind then refreshes the flags for the new tab. Nothing is rebound
                // when no item was bound.
                homeItem?.let { bindItem(it, event.isHomeBasic, true) }
            }, { })
    }

    /**
     * Writes to the bar found through findChildView rather than the animator's target, and skips
     * the update when the bar is not found.
     */
    private fun updateBasicProgress(animation: ValueAnimator) {
        val v = findChildView(R.id.progress_bar_basic) as ProgressBar? ?: return
        v.progress = animation.animatedValue as Int
    }

    private fun updateEpoProgress(animation: ValueAnimator) {
        val v = findChildView(R.id.progress_bar_epo) as ProgressBar? ?: return
        v.progress = animation.animatedValue as Int
    }

    /**
     * Public, so the parent can set selection directly. A null flag, for a tab that was never
     * bound, counts as not empty.
     */
    fun updateTabSelection(showBasic: Boolean) {
        findChildView(R.id.tvBasicDetail)?.isSelected = showBasic
        findChildView(R.id.tvEpoHousehold)?.isSelected = showBasic.not()
        findChildView(R.id.progress_bar_basic)?.isSelected = showBasic
        findChildView(R.id.progress_bar_epo)?.isSelected = showBasic.not()

        if (showBasic) {
            updateEmptyState(homeItem?.isHomeBasicEmptyData, showBasic)
        } else updateEmptyState(homeItem?.isEpoHomeEmptyData, showBasic)
    }

    /**
     * Shows exactly one of the two tab containers.
     */
    private fun updateVisibility(showBasic: Boolean) {
        (findChildView(R.id.rlOneGraphContainer) as RelativeLayout?)?.handleVisibilityGone(showBasic)
        (findChildView(R.id.rlOneEpoHoldContainer) as RelativeLayout?)?.handleVisibilityGone(showBasic.not())
    }

    /**
     * setAutoCancel makes starting this animator cancel others on the same bar and property. The
     * epo branch runs whenever showBasic is false.
     */
    fun toggleTab(showBasic: Boolean) {
        if (showBasic) {
            basicBarAnimator?.run {
                setAutoCancel(true)
                reverse()
                start()
            }
        } else if (showBasic.not()) {
            epoBarAnimator?.run {
                setAutoCancel(true)
                reverse()
                start()
            }
        }
    }

    private fun toggleEmptyState(showEmpty: Boolean) {
        (findChildView(R.id.tvHomeEmptyData) as TextView?)?.handleVisibilityGone(showEmpty)
        (findChildView(R.id.rlHomeContainer) as RelativeLayout?)?.handleVisibilityGone(showEmpty.not())
    }

    /**
     * Only true shows the empty view. False and null show the container and then the active tab's
     * layout.
     */
    private fun updateEmptyState(emptyData: Boolean?, showBasic: Boolean) {
        when (emptyData) {
            true -> {
                toggleEmptyState(true)
            }
            else -> {
                toggleEmptyState(false)
                updateVisibility(showBasic)
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Scrolling back to the position happens only while the user is not scrolling, so a manual
     * scroll is not interrupted, and not from a page being removed: the pager's adapter is then
     * committing, and asking it for the current page would make a page that is never added.
     */
    override fun onBackStateChanged(hasNext: Boolean) {
        (parentFragment as? UserHistoryFragment)?.let {
            // isRemoving comes from the Fragment itself, not the parent.
            if (it.isUserScrolling().not() && !isRemoving) it.scrollToPosition()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleViewCreated()
    }

    /**
     * Nothing is reloaded on resume.
     */
    override fun refreshOnResume() {
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Disposes the subscription first, so no further event rebinds views that are being torn down.
     * The cache is cleared after super, so views of the old hierarchy are not handed out later.
     */
    override fun onDestroyView() {
        tabChangedDisposable?.dispose()
        super.onDestroyView()
        clearViewCache()
    }

    // Looks up a view of this fragment's layout, caching it by id
    fun findChildView(id: Int): View? {
        // A failed lookup, before onCreateView has returned or for an id not in the layout,
        // returns null without caching, so a later call tries again.
        var childView = viewCache[id]
        if (childView == null) {
            childView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = childView
        }
        return childView
    }

    companion object {
        /**
         * The item is stored under the key that handleViewCreated reads, so a recreated fragment
         * binds the same item from its arguments.
         */
        fun newInstance(homeItem: HomeItem) = HomeOneGraphFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_THIS_MONTH_HOME_ITEM", homeItem)
            }
        }
    }

}
