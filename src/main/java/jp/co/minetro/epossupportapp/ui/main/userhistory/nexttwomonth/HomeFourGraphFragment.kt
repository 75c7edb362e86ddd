/*
 * Shows one page of a four-column payment chart with two tabs, a basic tab and an EPO household
 * tab, filled from history or schedule data in a HomeItem passed through the arguments. Once the
 * view exists, bindListeners wires the click handlers, the progress-bar animators and two RxBus
 * subscriptions, and then the item is bound through bindHomeItem, which picks the history or
 * schedule path and the tab. Tab clicks don't change the selection themselves: they post a
 * HomeTabChangedEvent, and the subscription calls selectTab and rebinds. Per-tab empty flags are
 * stored on the HomeItem so selectTab can restore the right view. The parent UserHistoryFragment
 * supplies the tab state and the shared column position.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.nexttwomonth

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.FourColumnChangedEvent
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.data.model.HomeTabChangedEvent
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.getJapanCurrencyString
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryFragment
import kotlinx.android.synthetic.main.fragment_home_next_two_month.*

class HomeFourGraphFragment : BaseFragment() {

    // Set from the arguments in onViewCreated; until then, tab events and detail clicks find it
    // null and skip rebinding and analytics.
    private var homeItem: HomeItem? = null
    // Last date reported by the basic chart's onItemClicked, in the chart's raw form (null until a
    // column reports one); tvDetail hands it to onDateClicked whichever tab is showing.
    private var basicSelectedDate: String? = null
    // Last date reported by the EPO chart; both cost buttons pass it to the parent's result
    // dialog.
    private var epoSelectedDate: String? = null

    // Receives the formatted date, whether the data is a schedule, and whether it came from the
    // basic tab, but only through notifyMonthChanged.
    var onMonthChanged: (String, Boolean, Boolean) -> Unit = { _, _, _ -> }
    var onDateClicked: (String?) -> Unit = {}
    var onTargetAlert: () -> Unit = {}
    // A fragment field, not view state, so it keeps its value when the view is recreated and is
    // shared by both tabs.
    private var skipFirstMonthChange = false
    // Holds one dispose call per subscription made in bindListeners, so onDestroyView can end them
    // before a new view subscribes again.
    private val busDisposeActions = mutableListOf<() -> Unit>()

    // Created on first access, which happens in bindListeners before onViewCreated sets progress
    // to 100, so the start value is the bar's progress from the layout. If the bar is null at that
    // moment, lazy stores null and the animator is never built.
    private val basicAnimator: ObjectAnimator? by lazy {
        basicProgressBar?.let {
            ObjectAnimator.ofInt(it, "progress", it.progress, 100).setDuration(
                300L
            )
        }
    }

    // Built the same way as basicAnimator, from the EPO bar, animating from its progress at first
    // access up to 100 over 300 ms.
    private val epoAnimator: ObjectAnimator? by lazy {
        epoProgressBar?.let {
            ObjectAnimator.ofInt(it, "progress", it.progress, 100)
                .setDuration(300L)
        }
    }

    companion object {
        /**
         * Puts the item and the tab flag under fixed keys; onViewCreated reads the item back under
         * the same key.
         */
        fun createInstance(homeItem: HomeItem, isBasicHome: Boolean): HomeFourGraphFragment {
            return HomeFourGraphFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("KEY_FOUR_MONTH_HOME_TAB", isBasicHome)
                    putParcelable("KEY_FOUR_MONTH_HOME_ITEM", homeItem)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_next_two_month, container, false)
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onBackStateChanged(isShow: Boolean) {
        // Analytics are reset only when the parent is a UserHistoryFragment and the page change
        // was not made by code.
        if (parentFragment is UserHistoryFragment && !(parentFragment as UserHistoryFragment).isProgramatic()) {
            (parentFragment as UserHistoryFragment).resetPageChangedAnalytics()
        }
    }

    override fun refreshOnResume() = Unit

    override fun onDestroyView() {
        // Runs every stored dispose call, then clears the list so no call runs twice.
        busDisposeActions.forEach { it() }
        busDisposeActions.clear()
        super.onDestroyView()
    }

    private fun onHomeTabChanged(homeTabChangedEvent: HomeTabChangedEvent) {
        // Updates the selection first, so the stored empty flag picks the view, and then rebinds
        // the current item for the new tab with isTabSwitch set.
        selectTab(homeTabChangedEvent.isHomeBasic)
        this.homeItem?.let { bindHomeItem(it, homeTabChangedEvent.isHomeBasic, true) }
    }

    // Passes the column position to the parent; later binds read it back through
    // getCurrentPosition so both tabs show the same column.
    private fun onFourColumnChanged(fourColumnChangedEvent: FourColumnChangedEvent) {
        (parentFragment as? UserHistoryFragment)?.setCurrentPosition(fourColumnChangedEvent.position)
    }

    private fun bindListeners() {

        // Function references cast animatedValue to Int, which matches the ofInt animators.
        basicAnimator?.addUpdateListener(::updateBasicProgress)
        epoAnimator?.addUpdateListener(::updateEpoProgress)
        epoFourColumn.eventOpenTargetAlert = { onTargetAlert() }
        basicFourColumn.eventOpenTargetAlert = { onTargetAlert() }

        // Sends the basic date even while the EPO tab is showing, then sends payment analytics for
        // item types 0 and 4.
        tvDetail.onClickWithAvoidRapidAction {
            onDateClicked(basicSelectedDate)
            this@HomeFourGraphFragment.homeItem?.let {
                setChartHighlight(it)
            }
        }

        tvEpoHousehold.onClickWithAvoidRapidAction {
            // A click on the tab that is already selected does nothing; otherwise the bar animates
            // and the bus event does the actual tab switch through onHomeTabChanged.
            if (!tvEpoHousehold.isSelected) {
                playProgressAnimation(false)
                RxBus.behavior(HomeTabChangedEvent(false, isTabChange = true))
            }
        }

        tvBasicDetail.onClickWithAvoidRapidAction {
            if (!tvBasicDetail.isSelected) {
                playProgressAnimation(true)
                RxBus.behavior(HomeTabChangedEvent(true, isTabChange = true))
            }
        }

        // true and false here tell the parent which cost dialog to open; both use the EPO date and
        // then post a bare Any() on the bus.
        tvMoveToNonFixCost.onClickWithAvoidRapidAction {
            (parentFragment as? UserHistoryFragment)?.onResultDialog(
                true,
                epoSelectedDate
            )
            RxBus.behavior(Any())
        }
        tvMoveToFixCost.onClickWithAvoidRapidAction {
            (parentFragment as? UserHistoryFragment)?.onResultDialog(
                false,
                epoSelectedDate
            )
            RxBus.behavior(Any())
        }

        // Errors are swallowed by the empty error handler; the returned Disposable is kept only
        // through its dispose closure.
        RxBus.listenBehavior(HomeTabChangedEvent::class.java)
            .observeOnUiThread()
            .subscribe({
                onHomeTabChanged(it)
            }, {
            }).let { d -> busDisposeActions.add { d.dispose() } }

        RxBus.listen(FourColumnChangedEvent::class.java)
            .observeOnUiThread()
            .subscribe({
                onFourColumnChanged(it)
            }, {
            }).let { d -> busDisposeActions.add { d.dispose() } }
    }

    private fun updateBasicProgress(animation: ValueAnimator) {
        basicProgressBar?.progress = animation.animatedValue as Int
    }

    private fun updateEpoProgress(animation: ValueAnimator) {
        epoProgressBar?.progress = animation.animatedValue as Int
    }

    private fun playProgressAnimation(isBasic: Boolean) {
        // setAutoCancel makes this animator cancel other running animators on the same target and
        // property when it starts.
        if (isBasic) basicAnimator?.apply {
            setAutoCancel(true)
            reverse()
            start()
        }
        else epoAnimator?.apply {
            setAutoCancel(true)
            reverse()
            start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // When the parent is not a UserHistoryFragment this is null and nothing below runs, so no
        // tab is selected and no item is bound.
        val isBasicHome = (parentFragment as? UserHistoryFragment)?.isHomeBasic()
        isBasicHome?.let {
            tvBasicDetail?.isSelected = it
            tvEpoHousehold?.isSelected = !it
            basicProgressBar?.isSelected = it
            epoProgressBar?.isSelected = !it
            // The progress bars are accessed here without null checks, unlike the lines above.
            basicProgressBar.progress = 100
            epoProgressBar.progress = 100
            arguments?.getParcelable<HomeItem>("KEY_FOUR_MONTH_HOME_ITEM")?.let { item ->
                homeItem = item
                // An empty result shows the empty-data view, as on a tab switch.
                bindHomeItem(item, it, false)
            }
        }
    }

    // itemType 0 takes the before/previous-month (history) path; any other value takes the
    // after/next-month (schedule) path. Each branch then checks the subclass with is and binds
    // nothing if it does not match.
    private fun bindHomeItem(homeItem: HomeItem, isBasicTab: Boolean, isTabSwitch: Boolean) {
        when (homeItem.itemType) {
            0 -> bindBeforePreviousMonthItem(
                homeItem,
                isBasicTab,
                isTabSwitch
            )
            else -> bindAfterNextMonthItem(homeItem, isBasicTab, isTabSwitch)
        }
    }

    private fun bindBeforePreviousMonthItem(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        if (isBasicTab)
            bindBeforePreviousMonthBasic(homeItem, isBasicTab, isTabSwitch)
        else {
            bindBeforePreviousMonthEpo(homeItem, isBasicTab, isTabSwitch)
        }
    }

    private fun bindAfterNextMonthItem(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        if (isBasicTab) bindAfterNextMonthBasic(homeItem, isBasicTab, isTabSwitch)
        else bindAfterNextMonthEpo(homeItem, isBasicTab, isTabSwitch)
    }

    private fun bindBeforePreviousMonthBasic(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        // Clears the empty flag before binding, so a stale flag from an earlier bind does not
        // survive; it is set again only if the column view calls back.
        if (homeItem is HomeItem.BeforePreviousMonth) {
            homeItem.updateIsHomeBasicEmptyData(false)
            setChartContainersVisible(isBasicTab)
            // Installs fresh callbacks, with isScheduleItem false and the basic tab, replacing any
            // set by an earlier bind.
            bindFourColumnChart(false, true)

            (parentFragment as? UserHistoryFragment)?.getCurrentPosition()?.let {
                basicFourColumn.setSelectedIndex(it)
            }
            // The trailing lambda marks this tab empty and shows the empty view whenever
            // basicFourColumn invokes it.
            basicFourColumn.setHistoryData(
                homeItem.pmtHisInfos,
                homeItem.getHomeBasicLargeTargetAmount(),
                homeItem.getHomeBasicSmallTargetAmount()
            ) {
                updateEmptyState(isBasicTab, isTabSwitch)
            }
        }
    }

    private fun bindAfterNextMonthBasic(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        if (homeItem is HomeItem.AfterNextMonth) {
            homeItem.updateIsHomeBasicEmptyData(false)
            setChartContainersVisible(isBasicTab)
            bindFourColumnChart(true, true)

            (parentFragment as? UserHistoryFragment)?.getCurrentPosition()?.let {
                basicFourColumn.setSelectedIndex(it)
            }
            basicFourColumn.setScheduleData(
                homeItem.pmtScdlInfos,
                homeItem.getHomeBasicLargeTargetAmount(),
                homeItem.getHomeBasicSmallTargetAmount()
            ) {
                updateEmptyState(isBasicTab, isTabSwitch)
            }
        }
    }

    private fun bindBeforePreviousMonthEpo(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        if (homeItem is HomeItem.BeforePreviousMonth) {
            homeItem.updateIsEpoHomeEmptyData(false)
            setChartContainersVisible(isBasicTab)
            // Only onAmountUpdated and onItemClicked are set for the EPO chart; it has no
            // onFlagUpdate, so tvConfirmLabel follows the basic chart only.
            bindFourColumnChart(false, false)
            (parentFragment as? UserHistoryFragment)?.getCurrentPosition()?.let {
                epoFourColumn.setPendingPosition(it)
            }
            epoFourColumn.setHistoryData(
                homeItem.epoHoldPmtHisInfos,
                homeItem.getEpoHomeLargeTargetAmount(),
                homeItem.getEpoHomeSmallTargetAmount()
            ) {
                updateEmptyState(isBasicTab, isTabSwitch)
            }
        }
    }

    private fun bindAfterNextMonthEpo(
        homeItem: HomeItem,
        isBasicTab: Boolean,
        isTabSwitch: Boolean
    ) {
        if (homeItem is HomeItem.AfterNextMonth) {
            homeItem.updateIsEpoHomeEmptyData(false)
            setChartContainersVisible(isBasicTab)
            bindFourColumnChart(true, false)
            (parentFragment as? UserHistoryFragment)?.getCurrentPosition()?.let {
                epoFourColumn.setPendingPosition(it)
            }
            epoFourColumn.setScheduleData(
                homeItem.epoHoldPmtScdlInfos,
                homeItem.getEpoHomeLargeTargetAmount(),
                homeItem.getEpoHomeSmallTargetAmount()
            ) {
                updateEmptyState(isBasicTab, isTabSwitch)
            }
        }
    }

    private fun selectTab(isBasicTabSelected: Boolean) {
        tvBasicDetail?.isSelected = isBasicTabSelected
        tvEpoHousehold?.isSelected = !isBasicTabSelected
        basicProgressBar?.isSelected = isBasicTabSelected
        epoProgressBar?.isSelected = !isBasicTabSelected
        // A null flag, from a missing item, counts as not empty and shows the chart container for
        // the chosen tab.
        if (isBasicTabSelected) updateContainerVisibility(
            homeItem?.isHomeBasicEmptyData,
            isBasicTabSelected
        )
        else updateContainerVisibility(homeItem?.isEpoHomeEmptyData, isBasicTabSelected)
    }

    private fun bindFourColumnChart(isScheduleItem: Boolean, isBasicTab: Boolean) {
        if (isBasicTab) basicFourColumn.apply {
            // Each callback captures isScheduleItem from this bind, so the title string matches
            // the data that was last bound.
            onAmountUpdated = { amount ->
                basicMonthTotalAmountTextView.text =
                    this@HomeFourGraphFragment.getJapanCurrencyString(
                        amount.getConvertNumber(),
                        R.dimen.textSize14
                    )
            }

            // The label's visibility follows whether the chart reports the flag as 1.
            onFlagUpdate = { isTargetAmountTooSmall ->
                tvConfirmLabel.handleVisibilityGone(isTargetAmountTooSmall == 1)
            }

            // A null date gives an empty string in the title and in the month-change notice.
            onItemClicked = { date ->
                basicSelectedDate = date
                val dateString =
                    date?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                        ?: ""
                selectedBasicDateTextView.text =
                    getString(
                        if (isScheduleItem) R.string.homeFourGraphNextMonthTitle
                        else R.string.homeFourGraphPreviousMonthTitle,
                        dateString
                    )

                notifyMonthChanged(dateString, isScheduleItem, true)
            }
        }
        else
            epoFourColumn.apply {

                onAmountUpdated = { amount ->
                    epoMonthTotalAmountTextView.text =
                        this@HomeFourGraphFragment.getJapanCurrencyString(
                            amount.getConvertNumber(),
                            R.dimen.textSize14
                        )
                }

                onItemClicked = { date ->
                    epoSelectedDate = date
                    val dateString =
                        date?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                            ?: ""
                    selectedEpoDateTextView.text =
                        getString(
                            if (isScheduleItem) R.string.homeFourGraphNextMonthTitle
                            else R.string.homeFourGraphPreviousMonthTitle,
                            dateString
                        )

                    notifyMonthChanged(dateString, isScheduleItem, false)
                }
            }
    }

    // The first change is swallowed; later ones are passed on to onMonthChanged.
    private fun notifyMonthChanged(monthString: String, isScheduleItem: Boolean, isBasicTab: Boolean) {
        // Example: the first onItemClicked from either chart only sets the flag, and every later
        // one, from either tab, calls onMonthChanged.
        if (skipFirstMonthChange) onMonthChanged(monthString, isScheduleItem, isBasicTab)
        else skipFirstMonthChange = true
    }

    private fun updateContainerVisibility(isEmptyData: Boolean?, isBasicTab: Boolean) {
        if (isEmptyData == true) setEmptyDataVisible(true)
        else {
            // In the non-empty path the empty-data view is hidden and the container shown.
            setEmptyDataVisible(false)
            setChartContainersVisible(isBasicTab)
        }
    }

    private fun setEmptyDataVisible(isHomeNoData: Boolean) {
        // The two views always get opposite flags, so they switch together in opposite states.
        tvHomeEmptyData.handleVisibilityGone(isHomeNoData)
        rlEpoHomeContainer.handleVisibilityGone(!isHomeNoData)
    }

    private fun setChartContainersVisible(isBasicTab: Boolean) {
        // Only the container for the active tab gets a true flag; the other gets the opposite.
        rlFourGraphContainer.handleVisibilityGone(isBasicTab)
        rlFourEpoHoldContainer.handleVisibilityGone(!isBasicTab)
    }

    private fun updateEmptyState(isBasicTab: Boolean, isTabSwitch: Boolean) {
        // Every bind that finds no data shows the empty view here and records the flag.
        setEmptyDataVisible(true)
        // The flag is written to the shared HomeItem, so a later selectTab for this tab shows the
        // empty view without rebinding.
        if (isBasicTab) {
            homeItem?.updateIsHomeBasicEmptyData(true)
        } else {
            homeItem?.updateIsEpoHomeEmptyData(true)
        }
    }

    private fun setChartHighlight(item: HomeItem) {
        // Item types other than 0 and 4 send no analytics.
        when (item.itemType) {
            0 -> {
                basicFourColumn.sendPaymentAnalytics(true)
            }

            4 -> {
                basicFourColumn.sendPaymentAnalytics(false)
            }
        }
    }
}
