/*
 * Shows a five-page statement pager that switches between a basic statement mode and a household
 * account book mode, each loaded by its own request through the HomeSettingsStore presenter.
 * loadDirectly picks the request from viewModel.isHomeBasic(). The response handlers then either
 * build the pager adapter on an incomplete first load or only refresh it, set the page title and
 * send a screen view. updatedRequired, monthNavRequested and isWebViewOpened decide whether a page
 * or tab change is tracked, so moves caused by loads or detail transitions are not counted as
 * views. Detail screens report back through onActivityResult request codes, RxBus brings tab
 * changes in, and four-column chart events go out.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.home.usage.HomePresenter
import app.home.usage.HomeSettingsStore
import app.home.usage.HomeTabPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.FourColumnChangedEvent
import jp.co.minetro.epossupportapp.data.model.HomeTabChangedEvent
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.QuestClearJudgmentError
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.overtargetamount.OverTargetedAmountDialog
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.EpoHomeFourColumnChartView
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.FourColumnChartView
import jp.co.minetro.epossupportapp.ui.main.userhistory.nexttwomonth.HomeFourGraphFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth.HomeOneGraphFragment
import kotlinx.android.synthetic.main.fragment_user_history.*
import app.perf.StartupTracer

// Pager pages: 0 before previous payment, 1 previous payment, 2 this month, 3 next payment, 4 after next payment
class UserHistoryFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * There are no arguments. The starting tab is read later, in onViewCreated, from the home item
     * of the grandparent DynamicContainerFragment.
     */
    companion object {
        fun newInstance() = UserHistoryFragment()
    }

    /**
     * Assigned a new HomePresenter in onViewCreated. Any member that reads viewModel before then,
     * isHomeBasic included, throws UninitializedPropertyAccessException as Kotlin's lateinit
     * requires.
     */
    private lateinit var viewModel: HomeSettingsStore

    // True while a home request or a detail screen transition is in progress
    var updatedRequired: Boolean = false
        /**
         * Set true by loadDirectly, openClearQuestMenu and onResultDialog, and cleared by both
         * response handlers and onFetchHomeError. While it is true, onPageSelected and
         * handleChangeTab skip screen-view tracking. Only this class writes it; other classes read
         * it through isProgramatic.
         */
        private set

    // Set when the guide header web view was opened
    private var isWebViewOpened: Boolean = false

    // Set when a statement detail was opened from the four month chart
    private var monthNavRequested: Boolean = false

    // Scroll state of the statement pager, as last reported to onPageScrollStateChanged
    private var pagerScrollState: Int = ViewPager.SCROLL_STATE_IDLE

    /**
     * Starts true and is cleared by checkScroller, which first runs 200 ms after the first pager
     * setup. Graph pages read it through shouldAnimateProgress.
     */
    var isFirstLoad = true
        private set

    /**
     * Forwards an index to the presenter's setApiCount, and getCurrentPosition reads it back
     * through getApiCallCount. updateMainTitle stores -1 when the this-month page is titled. The
     * detail-return handlers store a four-column index or the index the detail screen carried.
     */
    fun setCurrentPosition(current: Int) {
        viewModel.setApiCount(current)
    }

    /** Updates the title and the "see more" links of the basic statement pages. */
    private fun updateMainTitle(position: Int?, homeData: HomeAcquisitionInfoResponse) {
        // position is nullable because callers pass statementViewPager?.currentItem. A null
        // position, or any value outside 0 to 4, matches no branch, so the title is left
        // unchanged.
        when (position) {
            0 -> {
                tvSeeMoreLeft.handleVisibility(isHomeBasic())
                // Page 0 counts as having data only with at least two history entries. A size of 2
                // picks the has-data title; a size of 1, 0 or a missing list picks the no-data
                // title.
                val hisSize = homeData.pmtHisInfoList?.size ?: 0
                statementMainTitleTextView.text = getString(
                    if (hisSize > 1) R.string.homeBeforePreviousMonthHasData
                    else R.string.homeBeforePreviousMonthNoData
                )
            }
            1 -> {
                // Entry 0 of the history list dates the previous payment. Its raw date goes to
                // setTextTitle, which reformats it with the M/d and yyyyMMdd patterns.
                if ((homeData.pmtHisInfoList?.size ?: 0) > 0) {
                    val paymentDate = homeData.pmtHisInfoList?.get(0)?.pmtDate
                    setTextTitle(R.string.homePreviousMonthHasData, paymentDate)
                } else {
                    statementMainTitleTextView.text = getString(R.string.homePreviousMonthNoData)
                }
                // The basic-mode title change publishes chart index 3 with false. The household
                // variant publishes the same index with true, so the Boolean tells listeners which
                // mode sent the event.
                RxBus.publish(FourColumnChangedEvent(3, false))
            }
            2 -> {
                // Entry 0 of the schedule list dates this month's payment. An empty or missing
                // list falls back to an empty string, which is handed to setTextTitle as is.
                val paymentDate = if ((homeData.pmtScdlInfoList?.size ?: 0) > 0) {
                    homeData.pmtScdlInfoList?.get(0)?.pmtDate
                } else {
                    ""
                }
                setTextTitle(R.string.homeViewPagerTitleText, paymentDate)
                // Titling the this-month page always overwrites any index a detail return stored
                // earlier with -1.
                setCurrentPosition(-1)
                // Pages 2 and 3 call this with three nulls and true. getAPIDate, onDateSelected
                // and the detail-return paths call it with a date, both responses and false.
                viewModel.updateHomeCache(null, null, null, true)
            }
            3 -> {
                // Page 3 needs a second schedule entry for its date. With one entry or none, the
                // title gets an empty string.
                val paymentDate2 = if ((homeData.pmtScdlInfoList?.size ?: 0) > 1) {
                    homeData.pmtScdlInfoList?.get(1)?.pmtDate
                } else {
                    ""
                }
                setTextTitle(R.string.homeNextMonthTitle, paymentDate2)
                // The next-payment page publishes chart index 0, where the previous-payment page
                // publishes 3.
                RxBus.publish(FourColumnChangedEvent(0, false))
                viewModel.updateHomeCache(null, null, null, true)
            }
            4 -> {
                tvSeeMoreRight.handleVisibility(isHomeBasic())
                // Page 4 takes its date from the presenter's getSessionId6, not from the response.
                // A null becomes an empty string before formatting.
                setTextTitle(R.string.homeAfterNextMonthTitle, viewModel.getSessionId6() ?: "")
            }
        }
    }

    /** Updates the title and the "see more" links of the household account book pages. */
    private fun updateMainTitleEpoHousehold(
        position: Int?,
        epoHousehold: EpoHomeHoldAcquisitionInfoResponse
    ) {
        // Mirrors updateMainTitle case by case, but reads the household response and publishes its
        // chart events with true.
        when (position) {
            0 -> {
                tvSeeMoreLeft.handleVisibility(isHomeBasic())
                val hisSize = epoHousehold.pmtHisInfoList?.size ?: 0
                statementMainTitleTextView.text = getString(
                    if (hisSize > 1) R.string.homeBeforePreviousMonthHasData
                    else R.string.homeBeforePreviousMonthNoData
                )
            }
            1 -> {
                if ((epoHousehold.pmtHisInfoList?.size ?: 0) > 0) {
                    val paymentDate = epoHousehold.pmtHisInfoList?.get(0)?.pmtDate
                    setTextTitle(R.string.homePreviousMonthHasData, paymentDate)
                } else {
                    statementMainTitleTextView.text = getString(R.string.homePreviousMonthNoData)
                }
                RxBus.publish(FourColumnChangedEvent(3, true))
            }
            2 -> {
                val paymentDate = if ((epoHousehold.pmtScdlInfoList?.size ?: 0) > 0) {
                    epoHousehold.pmtScdlInfoList?.get(0)?.pmtDate
                } else {
                    ""
                }
                setTextTitle(R.string.homeViewPagerTitleText, paymentDate)
                setCurrentPosition(-1)
                viewModel.updateHomeCache(null, null, null, true)
            }
            3 -> {
                val paymentDate = if ((epoHousehold.pmtScdlInfoList?.size ?: 0) > 1) {
                    epoHousehold.pmtScdlInfoList?.get(1)?.pmtDate
                } else {
                    ""
                }
                setTextTitle(R.string.homeNextMonthTitle, paymentDate)
                RxBus.publish(FourColumnChangedEvent(0, true))
                viewModel.updateHomeCache(null, null, null, true)
            }
            4 -> {
                tvSeeMoreRight.handleVisibility(isHomeBasic())
                setTextTitle(R.string.homeAfterNextMonthTitle, viewModel.getSessionId6() ?: "")
            }
        }
    }

    /**
     * Once the fragment is detached, context is null and the title text becomes null. A null
     * paymentDate skips the conversion and is passed to getString as a null format argument.
     */
    private fun setTextTitle(strID: Int, paymentDate: String?) {
        statementMainTitleTextView.text =
            context?.getString(
                strID,
                paymentDate?.convertStringDateToAnotherFormat(
                    "M/d",
                    "yyyyMMdd"
                )
            )
    }

    /** Shows one dialog per payment date whose target amount was exceeded. */
    private fun showOverTargetedAmountDialog(overList: MutableList<MeyasuOverNotifInfo>?) {
        // A null list shows no dialog. Sorting happens in place on the caller's copy, so the list
        // built by showOverTargetDialogIfNeeded is the one reordered.
        if (overList != null) {
            // The list is sorted by payment date first, so dialogs open in date order.
            overList.sortBy { it.pmtDate }
            // Accumulates every date already shown, both to skip later entries with a date already
            // shown and to make each dialog tag distinct. Example with sorted dates A, A, B: the
            // first A shows with an empty tag suffix and tagDialog becomes A; the second A is
            // skipped; B shows with suffix A and tagDialog becomes AB.
            var tagDialog: String? = ""
            overList.forEachIndexed { _, over ->
                if (over.pmtDate != null) {
                    // The skip test is a substring test on the concatenated dates, not a set
                    // lookup. Entries with a null pmtDate are skipped before it.
                    if (tagDialog?.contains(over.pmtDate ?: "") == false) {
                        val dateTitle = over.pmtDate.toString()
                        // The presenter gets the whole list together with this date, not just the
                        // current entry, to build the dialog body.
                        val token = viewModel.buildMeyasuMessage(over.pmtDate, overList).toString()
                        val dialog = OverTargetedAmountDialog.newInstance(dateTitle, token)
                        // The tag is the dialog class name plus the dates shown before this one.
                        // Dialogs opened in the same call therefore get different tags in
                        // childFragmentManager.
                        dialog.show(
                            childFragmentManager,
                            OverTargetedAmountDialog::class.java.toString() + tagDialog
                        )
                        tagDialog += over.pmtDate
                    }
                }
            }
        }
    }

    /**
     * Reads the third schedule entry (index 2) of the active mode's response. It hands the raw
     * date to setTalveTorMessage and formats it for the cache date. getOrNull makes a list shorter
     * than three, or a missing response, give null in both places.
     */
    private fun getAPIDate() {
        val listOfDate = if (viewModel.isHomeBasic()) {
            viewModel.setTalveTorMessage(viewModel.getHomeAcquisitionInfo()?.pmtScdlInfoList?.getOrNull(2)?.pmtDate)
            viewModel.getHomeAcquisitionInfo()?.pmtScdlInfoList?.getOrNull(2)?.pmtDate?.convertStringDateToAnotherFormat(
                "M/d",
                "yyyyMMdd"
            )
        } else {
            viewModel.setTalveTorMessage(viewModel.getEpoHomeHoldAcquisitionInfo()?.pmtScdlInfoList?.getOrNull(2)?.pmtDate)
            viewModel.getEpoHomeHoldAcquisitionInfo()?.pmtScdlInfoList?.getOrNull(2)?.pmtDate?.convertStringDateToAnotherFormat(
                "M/d",
                "yyyyMMdd"
            )
        }

        // With alerts enabled the cache is left untouched. Otherwise it is stored with the
        // formatted date and both stored responses.
        if (!viewModel.isAlertEnabled()) {
            viewModel.updateHomeCache(
                listOfDate,
                viewModel.getHomeAcquisitionInfo(),
                viewModel.getEpoHomeHoldAcquisitionInfo(),
                false
            )
        }
    }

    /** Tracks a tap on the left arrow. */
    private fun moveLeftPage() {
        // Only basic mode sends events, so household arrow taps go untracked. The page read is the
        // one before the move, because the click handler calls this before changing currentItem.
        if (isHomeBasic()) {
            when (statementViewPager?.currentItem) {
                // Page 0 has no case because updateNavigationVisibility hides the left arrow
                // there.
                1 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_PreviousPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_LastTimePaymentBeforeLastTime",
                    "\u652f\u6255\u7167\u4f1a_\u524d\u56de\u753b\u9762\u304b\u3089\u5de6\u77e2\u5370(\u524d\u56de\u4ee5\u524d\u753b\u9762\uff09\u3092\u30bf\u30c3\u30d7"
                )
                2 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_ThisMonth",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u5f53\u6708",
                    "epos_lifeapp_paymentinqinfo_ThisPaymentLastTime",
                    "\u652f\u6255\u7167\u4f1a\uff08\u5f53\u6708\uff09\u304b\u3089\u5de6\u77e2\u5370\uff08\u524d\u56de\uff09\u3092\u30bf\u30c3\u30d7"
                )
                3 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_NextTimePayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_NextTimePaymentThis",
                    "\u652f\u6255\u7167\u4f1a\uff08\u6b21\u56de\u306e\u304a\u652f\u6255\u3044\uff09\u304b\u3089\u5de6\u77e2\u5370\uff08\u5f53\u6708\uff09\u3092\u30bf\u30c3\u30d7"
                )
                4 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_AfterNextPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_FromNextTimePaymentLastTime",
                    "\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044\u753b\u9762\u304b\u3089\u5de6\u4e0a\u306e\u77e2\u5370\u3092\u30bf\u30c3\u30d7"
                )
            }
        }
    }

    /** Tracks a tap on the right arrow. */
    private fun moveRightPage() {
        // Page 4 has no case because its right arrow is hidden.
        if (isHomeBasic()) {
            when (statementViewPager?.currentItem) {
                0 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_BeforeLastPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_BeforeLastTimePaymentLastTime",
                    "\u652f\u6255\u7167\u4f1a_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044\u306e\u753b\u9762\u304b\u3089\u53f3\u77e2\u5370\u3092\u30bf\u30c3\u30d7"
                )
                1 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_PreviousPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_LastTimePaymentThis",
                    "\u652f\u6255\u7167\u4f1a\uff08\u524d\u56de\uff09\u304b\u3089\u53f3\u77e2\u5370\uff08\u5f53\u6708\uff09\u3092\u30bf\u30c3\u30d7"
                )
                2 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_ThisMonth",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u5f53\u6708",
                    "epos_lifeapp_paymentinqinfo_ThisPaymentNextMonth",
                    "\u652f\u6255\u7167\u4f1a\uff08\u5f53\u6708\uff09\u304b\u3089\u53f3\u77e2\u5370\uff08\u6b21\u56de\uff09\u3092\u30bf\u30c3\u30d7"
                )
                3 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_NextTimePayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_NextTimePaymentFromNextTime",
                    "\u652f\u6255\u7167\u4f1a\uff08\u6b21\u56de\u306e\u304a\u652f\u6255\u3044\uff09\u304b\u3089\u53f3\u77e2\u5370\uff08\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044\uff09\u3092\u30bf\u30c3\u30d7"
                )
            }
        }
    }

    /** Tracks a tap on the pinch clear button. */
    private fun trackTalveTorTap() {
        // Only pages 2 and 3 send an event, each with separate basic and household ids. On any
        // other page the clear-quest menu still opens, but nothing is tracked.
        when (statementViewPager?.currentItem) {
            2 -> if (isHomeBasic()) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_ThisMonth",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u5f53\u6708",
                    "epos_lifeapp_paymentinqinfo_ThisPaymentPinch",
                    "\u652f\u6255\u7167\u4f1a\uff08\u5f53\u6708\uff09\u753b\u9762\u304b\u3089\u30d4\u30f3\u30c1\u56de\u907f\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7"
                )
            } else {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_dorvelin_PaymentThisTime",
                    "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u5f53\u6708\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_dorvelin_thisEpoHouseholdPinch",
                    "\u30a8\u30dd\u5bb6\u8a08\uff08\u5f53\u6708\uff09\u304b\u3089\u30d4\u30f3\u30c1\u56de\u907f\u3078\u306e\u9077\u79fb"
                )
            }
            3 -> if (isHomeBasic()) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_NextTimePayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_NextTimePaymentPinch",
                    "\u652f\u6255\u7167\u4f1a\uff08\u6b21\u56de\u306e\u304a\u652f\u6255\u3044\uff09\u753b\u9762\u304b\u3089\u30d4\u30f3\u30c1\u56de\u907f\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7"
                )
            } else {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_dorvelin_PaymentNextTime",
                    "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_dorvelin_nextTimeEpoHouseholdPinch",
                    "\u30a8\u30dd\u5bb6\u8a08\uff08\u6b21\u56de\u306e\u304a\u652f\u6255\u3044\uff09\u304b\u3089\u30d4\u30f3\u30c1\u56de\u907f\u3078\u306e\u9077\u79fb"
                )
            }
        }
    }

    /** Tracks a tap on the target amount bell. */
    private fun trackMeyasuTap() {
        // Household mode and pages 0 and 4 send nothing. The container is asked to add the target
        // alert in every case.
        if (isHomeBasic()) {
            when (statementViewPager?.currentItem) {
                1 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_PreviousPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_LastTimePaymentMeyasu",
                    "\u652f\u6255\u7167\u4f1a\uff08\u524d\u56de\uff09\u753b\u9762\u304b\u3089\u3081\u3084\u3059\u984d\u30d9\u30eb(\u5927)(\u5c0f)\u3092\u30bf\u30c3\u30d7"
                )
                2 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_ThisMonth",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u5f53\u6708",
                    "epos_lifeapp_paymentinqinfo_ThisPaymentMeyasu",
                    "\u652f\u6255\u7167\u4f1a\uff08\u5f53\u6708\uff09\u753b\u9762\u304b\u3089\u3081\u3084\u3059\u984d\u30d9\u30eb(\u5927)(\u5c0f)\u3092\u30bf\u30c3\u30d7"
                )
                3 -> FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_NextTimePayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_NextTimePaymentMeyasu",
                    "\u652f\u6255\u7167\u4f1a\uff08\u6b21\u56de\u306e\u304a\u652f\u6255\u3044\uff09\u753b\u9762\u304b\u3089\u3081\u3084\u3059\u984d\u30d9\u30eb(\u5927)(\u5c0f)\u3092\u30bf\u30c3\u30d7"
                )
            }
        }
    }

    /**
     * Asks the adapter for the item at the current position and casts it safely. A missing pager
     * or adapter, or an item that is not a Fragment, gives null.
     */
    private fun getCurrentPageFragment(): Fragment? {
        val page = statementViewPager?.adapter?.instantiateItem(
            statementViewPager,
            statementViewPager.currentItem
        )
        return page as? Fragment
    }

    /** Returns the index of the date in the four month chart, or 0 when the chart page is missing. */
    private fun findIndexOfDateInFourColumn(
        paymentDate: String?,
        isBasicHousehold: Boolean = true
    ): Int {
        // Searches all child fragments for the first HomeFourGraphFragment, not only the visible
        // page. indexOf returns -1 when the date is not in the chart's date list, so callers can
        // get -1 as well as 0.
        val currentFragment = childFragmentManager.fragments.firstOrNull { it is HomeFourGraphFragment }
        if (currentFragment != null) {
            return if (isBasicHousehold) {
                (currentFragment.view?.findViewById<View>(R.id.statementFragmentGraphView) as FourColumnChartView)
                    .listDateFourColumn.indexOf(paymentDate)
            } else {
                (currentFragment.view?.findViewById<View>(R.id.statementDorveLinHoldGraphView) as EpoHomeFourColumnChartView)
                    .listDateFourColumn.indexOf(paymentDate)
            }
        }
        // With no four-graph fragment attached, the result is 0, the same value as a match on the
        // first column.
        return 0
    }

    /** Restores the page after returning from the basic statement detail. */
    private fun applyStateFromBasicMenu(intent: Intent?) {
        // Runs when the basic statement detail returns RESULT_OK with request code 2323. It resets
        // two flags, stores the returned date as the cache filter, retitles, and moves the pager
        // to the page the detail came from.
        viewModel.setNotificationEnabled(false)
        viewModel.setTutorialShown(false)
        if (intent != null) {
            val screenInfo =
                intent.getParcelableExtra<HomeUsageStatementData>("KEY_CURRENT_MONTH")

            // Without the parcel, only the two flag resets above take effect.
            if (screenInfo != null) {
                viewModel.setMeyasuOverModal(false)
                val formatDateFilter =
                    screenInfo.pmtDate?.convertStringDateToAnotherFormat(
                        "M/d",
                        "yyyyMMdd"
                    )
                viewModel.updateHomeCache(
                    formatDateFilter,
                    viewModel.getHomeAcquisitionInfo(),
                    viewModel.getEpoHomeHoldAcquisitionInfo(),
                    false
                )

                // Titles from the stored basic response before the page switch. If the page
                // actually changes, onPageSelected titles it again.
                viewModel.getHomeAcquisitionInfo()?.let {
                    updateMainTitle(screenInfo.currentHomePosition, it)
                }

                // ViewPager's setCurrentItem to the page already shown does not call
                // onPageSelected, so the flag set by handleFourMonthDateClick is cleared here
                // instead. On a real page change, onPageSelected clears it and skips one tracking.
                if (statementViewPager?.currentItem == screenInfo.currentHomePosition) {
                    monthNavRequested = false
                }
                statementViewPager?.setCurrentItem(screenInfo.currentHomePosition)

                // Only the edge pages store an index before the adapter refresh. Page 0 stores the
                // column of the returned date in the four-column chart; page 4 stores the index
                // the detail carried.
                when (screenInfo.currentHomePosition) {
                    0 -> {
                        setCurrentPosition(findIndexOfDateInFourColumn(screenInfo.pmtDate))
                        statementViewPager?.adapter?.notifyDataSetChanged()
                    }
                    4 -> {
                        setCurrentPosition(screenInfo.currentFourMonthPosition)
                        statementViewPager?.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /** Restores the page after returning from the household account book detail. */
    private fun applyStateFromDorveLinMenu(intent: Intent?) {
        // Runs for request code 5512 with RESULT_OK. It differs from the basic path by setting
        // setTutorialShown(true) and by storing the returned date through setUserId. It ends with
        // a household reload.
        viewModel.setNotificationEnabled(false)
        if (intent != null) {
            // The extra defaults to false when it is absent.
            viewModel.setHomeGraphEnabled(intent.getBooleanExtra("KEY_IS_NON_FIXED_COST", false))
        }
        viewModel.setTutorialShown(true)
        if (intent != null) {
            val screenInfo =
                intent.getParcelableExtra<DorveLinDetailData>("KEY_RETURN_MONTH_POSITION")

            if (screenInfo != null) {
                // A null date is stored as an empty string.
                viewModel.setUserId(screenInfo.pmtDate ?: "")
                viewModel.setMeyasuOverModal(true)
                val formatDateFilter =
                    screenInfo.pmtDate?.convertStringDateToAnotherFormat(
                        "M/d",
                        "yyyyMMdd"
                    )
                viewModel.updateHomeCache(
                    formatDateFilter,
                    viewModel.getHomeAcquisitionInfo(),
                    viewModel.getEpoHomeHoldAcquisitionInfo(),
                    false
                )

                // When KEY_RESELECT_MENU is true, the pager stays where it is and the load step is
                // reset instead of restoring a page. The same Boolean is then passed to
                // setSaveRequired.
                if (intent.getBooleanExtra("KEY_RESELECT_MENU", false)) {
                    viewModel.resetLoadStep()
                } else {
                    statementViewPager?.setCurrentItem(screenInfo.currentHomePosition)
                    when (screenInfo.currentHomePosition) {
                        // false tells findIndexOfDateInFourColumn to search the household chart
                        // view.
                        0 -> setCurrentPosition(findIndexOfDateInFourColumn(screenInfo.pmtDate, false))
                        4 -> setCurrentPosition(screenInfo.currentFourMonthPosition)
                    }
                    viewModel.setRetryEnabled(true)
                }
                viewModel.setSaveRequired(intent.getBooleanExtra("KEY_RESELECT_MENU", false))
                // Calls loadDorveLinHold directly rather than loadDirectly. updatedRequired is
                // therefore not set on this path, and the current tab is not checked.
                loadDorveLinHold(false)
            }
        }
    }

    /**
     * Receives each HomeTabChangedEvent from RxBus. It stores the tab, optionally reloads, and
     * then tracks the current page unless a load, the guide web view or a four-month navigation
     * blocks tracking.
     */
    private fun handleChangeTab(event: HomeTabChangedEvent) {
        viewModel.setTutorialShown(false)
        viewModel.setMeyasuOverModal(false)
        viewModel.setHomeCurrentTab(event.isHomeBasic)

        // If onHomeTabSelected starts a load, loadDirectly sets updatedRequired synchronously. The
        // check below then skips tracking, and the response handler tracks instead.
        if (event.isCallApi) {
            onHomeTabSelected(
                event.isHomeBasic,
                event.isCallApi,
                event.isTabChange,
                event.isFromSetting
            )
        }

        if (!updatedRequired && !isWebViewOpened && !monthNavRequested) {
            onPageSelectedInternal()
        } else {
            // Whichever flag blocked tracking, only isWebViewOpened is cleared here. The other
            // flags are cleared by their own handlers.
            isWebViewOpened = false
        }
    }

    private fun onHomeTabSelected(
        isBasic: Boolean,
        isCallApi: Boolean,
        isTabChange: Boolean,
        isFromSetting: Boolean
    ) {
        // The title is refreshed from stored responses on every call. A request is sent only when
        // the presenter reports an incomplete load and the event asked for one.
        updateTitleForCurrentTab(isBasic)
        if (viewModel.isLoadIncomplete() && isCallApi) {
            loadDirectly(isTabChange, isFromSetting)
        }
    }

    private fun updateTitleForCurrentTab(isBasic: Boolean) {
        // With no stored response for the chosen mode, the title is left as it was.
        if (isBasic) {
            viewModel.getHomeAcquisitionInfo()?.let {
                updateMainTitle(statementViewPager?.currentItem, it)
            }
        } else {
            viewModel.getEpoHomeHoldAcquisitionInfo()?.let {
                updateMainTitleEpoHousehold(statementViewPager?.currentItem, it)
            }
        }
    }

    /** Requests the basic statement, or the household account book when that tab is selected. */
    internal fun loadDirectly(isTabChange: Boolean, isFromSetting: Boolean = false) {
        // isTabChange is stored through setNotificationEnabled before either request starts.
        viewModel.setNotificationEnabled(isTabChange)
        // Set before the request so page changes during the load are not tracked.
        // homeCurrentTabChanged, onHomeCurrentTabChanged or onFetchHomeError clears it again.
        updatedRequired = true
        if (viewModel.isHomeBasic()) {
            // This trace is stopped in the error callback or at the end of homeCurrentTabChanged.
            StartupTracer.startTrace("basic_statement_initial_process")
            // A missing activity, or a host that is not a BaseActivity, sends empty strings for
            // both name and session.
            val userName = (activity as? BaseActivity)?.getCustomerName() ?: ""
            val sessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""

            viewModel.fetchHomeAcquisitionInfo(userName, sessionId)
                .observeOnUiThread()
                .subscribe(
                    // an answer that arrives after the view is gone (the page was left or made again) is dropped
                    { newCost -> if (view != null) homeCurrentTabChanged(newCost) },
                    { e ->
                        StartupTracer.stopTrace("basic_statement_initial_process")
                        onFetchHomeError(e, isFromSetting)
                    }
                )
        } else {
            loadDorveLinHold(isFromSetting)
        }
    }

    /** Requests the household account book, or opens its tutorial first when needed. */
    private fun loadDorveLinHold(isFromSetting: Boolean) {
        // Decides between requesting household data and launching the tutorial activity, using the
        // home item of the grandparent DynamicContainerFragment. With no home item, all three
        // flags keep their initial values.
        var isDorveLin006 = false
        var isDorveLinDetail = false
        var canSkipTutorial = true
        val menuItem = (parentFragment?.parentFragment as? DynamicContainerFragment)?.getHomeItem()
        if (menuItem != null) {
            // canSkipTutorial is false only for a USER_GUIDE transition with a null
            // transitionBack. Any other transition type, or USER_GUIDE with a transitionBack,
            // allows skipping.
            canSkipTutorial = menuItem.transitionMenuType != TransitionMenuType.USER_GUIDE ||
                    (menuItem.transitionMenuType == TransitionMenuType.USER_GUIDE && menuItem.transitionBack != null)
            isDorveLin006 = menuItem.nativeScreen == NativeScreenType.DORVELIN_006.value
            if (menuItem.nativeScreen == NativeScreenType.DORVELIN_VARIABLE.value ||
                menuItem.nativeScreen == NativeScreenType.DORVELIN_FIXED.value
            ) {
                isDorveLinDetail = true
            }
            // Only DORVELIN_006 is cleared here. The variable and fixed detail values stay for
            // setupViewPagerWithAdapters, which clears them after opening the detail.
            if (isDorveLin006) {
                // DORVELIN_006 is cleared right after it is read, so it affects only this one
                // load.
                menuItem.nativeScreen = null
            }
        }

        // && binds tighter than ||, so a detail request alone is enough. For example,
        // hasMeyasuNotice false, canSkipTutorial true and isDorveLinDetail true still sends the
        // request.
        if (viewModel.hasMeyasuNotice() && canSkipTutorial || isDorveLinDetail) {
            StartupTracer.startTrace("epo_house_hold_initial_process")
            val userName = (activity as? BaseActivity)?.getCustomerName() ?: ""
            val sessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""
            viewModel.getEpoHomeInformationAcquisition(
                userName,
                sessionId,
                viewModel.getDisplayName()
            ).observeOnUiThread()
                .subscribe(
                    { newCost -> if (view != null) onHomeCurrentTabChanged(newCost, isFromSetting) },
                    { e ->
                        StartupTracer.stopTrace("epo_house_hold_initial_process")
                        onFetchHomeError(e, isFromSetting)
                    }
                )
        } else {
            // Starts the tutorial from the activity with request code 1500. Under Android's rules
            // its result is delivered to the activity's onActivityResult, not directly to this
            // fragment.
            val currentActivity: Activity? = activity
            if (currentActivity != null) {
                val intent = Intent(currentActivity, DorveLinHoldTutorialActivity::class.java)
                intent.apply {
                    putExtra("KEY_IS_DORVELIN_006", isDorveLin006)
                    putExtra("KEY_IS_USER_GUIDE", menuItem?.transitionMenuType == TransitionMenuType.USER_GUIDE)
                }
                currentActivity.startActivityForResult(intent, 1500, null)
            }
            // After the reset a later load sees a NORMAL transition, so canSkipTutorial becomes
            // true.
            menuItem?.transitionMenuType = TransitionMenuType.NORMAL
        }
    }

    /** Handles the household account book response. */
    private fun onHomeCurrentTabChanged(epoHouseholdInformation: EpoHomeHoldAcquisitionInfoResponse, isFromSetting: Boolean) {
        // Cleared first so that later pager changes are tracked again. The tracking at the end of
        // this handler is called directly and is not gated by the flag.
        updatedRequired = false
        // Any result code other than SUCCESS or FAILURE skips both branches and only stops the
        // trace.
        if (epoHouseholdInformation.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            hideErrorView()
            viewModel.saveSessionId(epoHouseholdInformation.loginSessionId ?: "")

            // Three outcomes. The adapter is refreshed when alerts are on and no quest update
            // runs. On an incomplete load it is built unless the tutorial was shown or a tab
            // selected. In every other case it is refreshed.
            if (viewModel.isAlertEnabled() && !viewModel.isQuestUpdating()) {
                statementViewPager?.adapter?.notifyDataSetChanged()
            } else if (viewModel.isLoadIncomplete()) {
                if (!viewModel.isTutorialShown() && !viewModel.isTabSelected()) {
                    setupViewPagerWithAdapters()
                } else {
                    statementViewPager?.adapter?.notifyDataSetChanged()
                }
            } else {
                statementViewPager?.adapter?.notifyDataSetChanged()
            }

            // A null list also passes, because null?.size is null and null != 0 is true. Only an
            // empty list skips the title and getAPIDate.
            if (epoHouseholdInformation.pmtScdlInfoList?.size != 0) {
                updateMainTitleEpoHousehold(statementViewPager?.currentItem, epoHouseholdInformation)
                getAPIDate()

                // getTabTitle is read only after getAPIDate has updated the cache, so page 4 is
                // titled after that update.
                if (statementViewPager?.currentItem == 4) {
                    setTextTitle(R.string.homeAfterNextMonthTitle, viewModel.getTabTitle())
                }
            }
            // Only the household path triggers the quest clear judgment; homeCurrentTabChanged
            // never calls it.
            if (!viewModel.isCacheExpired()) {
                checkQuestClearJudgment(isFromSetting)
            }
            (activity as? MainActivity)?.setRefreshRequired(false)
            // Sends the screen view of the current page after every successful household load,
            // whether or not the pager listener fired.
            onPageSelectedInternal()
        } else if (epoHouseholdInformation.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            // Failures are tracked with isSuccess false. The server's error dialog runs first, and
            // its callback then shows the one-button alert whose OK goes back or reloads.
            onPageSelectedInternal(isSuccess = false)
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    epoHouseholdInformation.detailCode,
                    epoHouseholdInformation.errorMessage
                ) {
                    val title = baseActivity.getString(R.string.errorAlertCloseTitle)
                    showFetchApiErrorDialog(epoHouseholdInformation.errorMessage, title, isFromSetting)
                }
            }
        }
        // Reached for every result code, pairing with the trace started in loadDorveLinHold.
        StartupTracer.stopTrace("epo_house_hold_initial_process")
    }

    /**
     * Only an ApiException shows an alert, and the no-network check makes that alert cancelable.
     * Any other throwable just clears the flag and tracks the failure view.
     */
    private fun onFetchHomeError(throwable: Throwable, isFromSetting: Boolean) {
        updatedRequired = false
        onPageSelectedInternal(isSuccess = false)
        (activity as? BaseActivity)?.let { baseActivity ->
            (throwable as? ApiException)?.let {
                val buttonTitle = baseActivity.getString(R.string.errorAlertOKButton)
                showFetchApiErrorDialog(it.errorMessage, buttonTitle, isFromSetting, baseActivity.isNoNetworkError(it.code))
            }
        }
    }

    /** Handles the basic statement response. */
    private fun homeCurrentTabChanged(homeInformation: HomeAcquisitionInfoResponse) {
        updatedRequired = false
        if (homeInformation.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            (activity as? MainActivity)?.let {
                hideErrorView()
                it.setHomeAcquisitionInfo(homeInformation)
            }
            // The basic response stores its session in loginSessiond, and the household response
            // in loginSessionId.
            viewModel.saveSessionId(homeInformation.loginSessiond ?: "")
            // Unlike the household path, this branch ignores isQuestUpdating and calls
            // minusApiCount. The over-target dialog is checked only in the last branch.
            if (viewModel.isAlertEnabled()) {
                statementViewPager?.adapter?.notifyDataSetChanged()
                viewModel.minusApiCount()
            } else if (viewModel.isLoadIncomplete()) {
                if (!viewModel.isTabSelected() && !viewModel.isTutorialShown()) {
                    setupViewPagerWithAdapters()
                } else {
                    statementViewPager?.adapter?.notifyDataSetChanged()
                }
            } else {
                statementViewPager?.adapter?.notifyDataSetChanged()
                showOverTargetDialogIfNeeded()
            }

            // As on the household path, a null schedule list passes this check because null != 0.
            if (homeInformation.pmtScdlInfoList?.size != 0) {
                updateMainTitle(statementViewPager?.currentItem, homeInformation)
                getAPIDate()

                if (statementViewPager?.currentItem == 4) {
                    setTextTitle(R.string.homeAfterNextMonthTitle, viewModel.getTabTitle())
                }
            }

            // Only the basic path calls clearSessionData after a success.
            viewModel.clearSessionData()
            (activity as? MainActivity)?.setRefreshRequired(false)
            onPageSelectedInternal()
        } else if (homeInformation.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            onPageSelectedInternal(isSuccess = false)
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    homeInformation.detailCode,
                    homeInformation.errorMessage
                ) {
                    val title = baseActivity.getString(R.string.errorAlertCloseTitle)
                    // Always passes false for isFromSetting, so OK reloads and never goes back,
                    // unlike the household failure path.
                    showFetchApiErrorDialog(homeInformation.errorMessage, title, false)
                }
            }
        }
        // Reached for every result code, pairing with the trace started in loadDirectly.
        StartupTracer.stopTrace("basic_statement_initial_process")
    }

    private fun checkQuestClearJudgment(isFromSetting: Boolean) {
        // The quest request is sent only when isRequestPending returns false. Its result goes to
        // one of the two handlers below.
        if (!viewModel.isRequestPending()) {
            viewModel.fetchQuestClear()
                .observeOnUiThread()
                .subscribe(
                    { onQuestClearJudgmentResponse(it, isFromSetting) },
                    { onQuestClearJudgmentError(it, isFromSetting) }
                )
        }
    }

    /**
     * Errors that are not ApiException are dropped without any alert or count change.
     */
    private fun onQuestClearJudgmentError(throwable: Throwable, isFromSetting: Boolean) {
        (throwable as? ApiException)?.let {
            viewModel.minusApiCount()
            val buttonTitle = getString(R.string.errorAlertOKButton)
            showFetchApiErrorDialog(
                it.errorMessage,
                buttonTitle,
                isFromSetting,
                (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    /** A successful load closes the fetch error alert that may still be open. */
    private fun hideErrorView() {
        (activity?.supportFragmentManager?.findFragmentByTag(DialogCommonErrorOneButtonFragment::class.java.toString())
                as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * OK goes back when the load came from settings; otherwise it retries with
     * loadDirectly(false), which picks the request for the current tab. noNetwork is passed on as
     * isCancelable, so by default the alert is not cancelable.
     */
    private fun showFetchApiErrorDialog(message: String?, buttonTitle: String, isFromSetting: Boolean, noNetwork: Boolean = false) {
        (activity as? BaseActivity)?.let { currentActivity ->
            currentActivity.showErrorAlertOneButton(message = message,
                titleButton = buttonTitle, isCancelable = noNetwork,
                onOkButtonClick = {
                    if (isFromSetting) {
                        currentActivity.onBackPressed()
                    } else {
                        loadDirectly(false)
                    }
                })
        }
    }

    private fun onQuestClearJudgmentResponse(quest: QuestClearResponse, isFromSetting: Boolean) {
        // A success or failure detail code LS_API_ERROR_CODE_5021, LS_API_ERROR_CODE_5022 or
        // API_DETAIL_CODE_5043 ends with setLoading(false). Other failures show the server's
        // error, then minusApiCount and a retry alert. Any other result code does nothing.
        if (quest.resultCode == ApiResultStatus.SUCCESS.code) {
            viewModel.setLoading(false)
        } else if (quest.resultCode == ApiResultStatus.FAILURE.code && (
                    quest.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5021.code ||
                            quest.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5022.code ||
                            quest.detailCode == QuestClearJudgmentError.API_DETAIL_CODE_5043.code)
        ) {
            viewModel.setLoading(false)
        } else if (quest.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.showErrorDialog(
                quest.detailCode,
                quest.errorMessage
            ) {
                viewModel.minusApiCount()
                showFetchApiErrorDialog(quest.errorMessage, getString(R.string.errorAlertCloseTitle), isFromSetting)
            }
        }
    }

    private fun showOverTargetDialogIfNeeded() {
        // isLoading is set from the MainActivity dialog callback and cleared by the quest judgment
        // handlers. Only the basic response's list is used, copied to a mutable list for sorting.
        if (viewModel.isLoading()) {
            showOverTargetedAmountDialog(viewModel.getHomeAcquisitionInfo()?.meyasuOverNotifInfoList?.toMutableList())
        }
    }

    private fun setupButtonClickListeners() {
        // The flag is set before opening, so the next tab change event is not tracked and clears
        // it.
        imgGuideHeader.disableMultipleClick {
            isWebViewOpened = true
            (parentFragment as? BaseContainerFragment)?.openWebView(viewModel.getNotificationMessage().orEmpty())
        }
        // Tracks first, using the page before the move. ViewPager clamps an index past the last
        // page, so a repeated tap cannot leave the range.
        imgNext.onClickWithAvoidRapidAction {
            moveRightPage()
            val pager = statementViewPager
            pager.currentItem = pager.currentItem + 1
        }
        imgBack.onClickWithAvoidRapidAction {
            moveLeftPage()
            val pager = statementViewPager
            // On page 0 the arrow is hidden; an index of -1 would be clamped to 0 by ViewPager
            // anyway.
            pager.currentItem = pager.currentItem - 1
        }
        tvSeeMoreLeft.onClickWithAvoidRapidAction {
            if (isHomeBasic()) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_BeforeLastPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_BeforeLastTimePaymentMoreBefore",
                    "\u652f\u6255\u7167\u4f1a_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044\u306e\u753b\u9762\u304b\u3089\u300c\u3082\u3063\u3068\u898b\u308b\u300d\u3092\u30bf\u30c3\u30d7"
                )
            }
            // Opens the web view with the presenter's getLastLoginDate value and passes
            // refreshLoadingState as its callback.
            openWebViewForUrl(viewModel.getLastLoginDate()) { refreshLoadingState() }
        }
        tvSeeMoreRight.onClickWithAvoidRapidAction {
            if (isHomeBasic()) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_paymentinqinfo_AfterNextPayment",
                    "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044",
                    "epos_lifeapp_paymentinqinfo_FromNextTimePaymentMore",
                    "\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044\u753b\u9762\u304b\u3089\u5de6\u4e0a\u306e\u77e2\u5370\u3092\u30bf\u30c3\u30d7"
                )
            }
            // Same as the left link, but with getSelectedTabName and the after-next tracking id.
            openWebViewForUrl(viewModel.getSelectedTabName()) { refreshLoadingState() }
        }
    }

    /** Sets up the pager and opens the native screen requested by the menu item. */
    private fun setupViewPagerWithAdapters() {
        // The listener is removed first, so that setting a new adapter and jumping to page 2 do
        // not run onPageSelected. It is added back after the indicator is bound.
        statementViewPager?.removeOnPageChangeListener(this)
        statementViewPager?.let {
            // A new adapter is built on every setup with the current mode. Its four callbacks
            // carry date selection, four-month date taps, bell taps and clear-quest taps back into
            // this fragment.
            it.adapter = HomeTabPagerAdapter(
                childFragmentManager,
                viewModel.getHomeItems(),
                viewModel.isHomeBasic(),
                { date, isSelected, isBasicChart -> onDateSelected(date, isSelected, isBasicChart) },
                { paymentDate -> handleFourMonthDateClick(paymentDate) },
                { handleMeyasuClick() },
                {
                    trackTalveTorTap()
                    // Taps from the pager always use code 1321 and never the tutorial flag.
                    openClearQuestMenu(requestCode = 1321)
                }
            )
        }

        // Every setup starts on page 2, whatever page was shown before.
        statementViewPager?.setCurrentItem(2)

        statementPageIndicatorView.setViewPager(statementViewPager)
        // Called directly because no listener is attached yet when the first page is set.
        updateNavigationVisibility(statementViewPager?.currentItem)
        statementViewPager?.addOnPageChangeListener(this)

        // Each requested screen clears nativeScreen before acting and resets transitionMenuType to
        // NORMAL afterwards, so one request opens its screen at most once.
        val homeItem = (parentFragment?.parentFragment as? DynamicContainerFragment)?.getHomeItem()
        if (homeItem != null) {
            // With no requested screen, only basic mode checks the over-target dialogs.
            // PAYMENT_INQUIRY_MEYASU checks them in both modes.
            if (homeItem.nativeScreen == null) {
                if (viewModel.isHomeBasic()) {
                    showOverTargetDialogIfNeeded()
                }
            }
            when (homeItem.nativeScreen) {
                NativeScreenType.MEYASU_001.value -> {
                    homeItem.nativeScreen = null
                    (parentFragment as? UserHistoryContainerFragment)?.addTargetAlert(
                        this,
                        homeItem.transitionMenuType == TransitionMenuType.USER_GUIDE
                    )
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
                NativeScreenType.USER_HISTORY_001.value -> {
                    homeItem.nativeScreen = null
                    val statementList = viewModel.getUsageStatements()
                    if (statementList.isNotEmpty()) {
                        // resolveTabIndex(true) is used for basic statements and false for
                        // household details. A negative index opens nothing, though the request is
                        // still cleared.
                        val currentPosition = viewModel.resolveTabIndex(true)
                        if (currentPosition >= 0) {
                            (parentFragment as? UserHistoryContainerFragment)?.addUsageStatement(
                                this,
                                currentPosition,
                                statementList,
                                homeItem.transitionMenuType == TransitionMenuType.USER_GUIDE
                            )
                        }
                    }
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
                NativeScreenType.PAYMENT_INQUIRY_MEYASU.value -> {
                    homeItem.nativeScreen = null
                    showOverTargetDialogIfNeeded()
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
                NativeScreenType.PINCLEAR.value -> {
                    homeItem.nativeScreen = null
                    // A USER_GUIDE transition uses the tutorial flag and code 1357.
                    // onActivityResult then navigates back for that code unless
                    // KEY_BACK_FROM_PINCH_CLEAR is present.
                    if (homeItem.transitionMenuType == TransitionMenuType.USER_GUIDE) {
                        openClearQuestMenu(true, 1357)
                    } else {
                        openClearQuestMenu(false, 1321)
                    }
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
                // The fixed case passes false and the variable case passes true as the second
                // argument, the same position onResultDialog fills with isZaltaTix.
                NativeScreenType.DORVELIN_FIXED.value -> {
                    homeItem.nativeScreen = null
                    if (viewModel.getDorveLinDetails().isNotEmpty()) {
                        val currentPosition = viewModel.resolveTabIndex(false)
                        if (currentPosition >= 0) {
                            (parentFragment as? UserHistoryContainerFragment)?.addDorveLinDetail(
                                this,
                                false,
                                currentPosition,
                                viewModel.getDorveLinDetails() as ArrayList<DorveLinDetailData>,
                                homeItem.transitionMenuType == TransitionMenuType.USER_GUIDE
                            )
                        }
                    }
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
                NativeScreenType.DORVELIN_VARIABLE.value -> {
                    homeItem.nativeScreen = null
                    if (viewModel.getDorveLinDetails().isNotEmpty()) {
                        val currentPosition = viewModel.resolveTabIndex(false)
                        if (currentPosition >= 0) {
                            (parentFragment as? UserHistoryContainerFragment)?.addDorveLinDetail(
                                this,
                                true,
                                currentPosition,
                                viewModel.getDorveLinDetails() as ArrayList<DorveLinDetailData>,
                                homeItem.transitionMenuType == TransitionMenuType.USER_GUIDE
                            )
                        }
                    }
                    homeItem.transitionMenuType = TransitionMenuType.NORMAL
                }
            }
        }

        // Runs only on the first setup or when isTalveTorRequired returns true. checkScroller is
        // posted to the main looper 200 ms later.
        if (isFirstLoad || viewModel.isTalveTorRequired()) {
            Handler(Looper.getMainLooper()).postDelayed({
                checkScroller()
            }, 200L)
        }
    }

    /**
     * Edge pages hide the arrow that points past the end and show their see-more link only in
     * basic mode. Middle pages, and a null page, show both arrows and hide both links.
     */
    private fun updateNavigationVisibility(current: Int?) {
        when (current) {
            0 -> {
                tvSeeMoreLeft.handleVisibility(isHomeBasic())
                tvSeeMoreRight.makeInVisible()
                imgBack.makeInVisible()
                imgNext.makeVisible()
            }
            4 -> {
                tvSeeMoreRight.handleVisibility(isHomeBasic())
                tvSeeMoreLeft.makeInVisible()
                imgNext.makeInVisible()
                imgBack.makeVisible()
            }
            else -> {
                imgBack.makeVisible()
                imgNext.makeVisible()
                tvSeeMoreLeft.makeInVisible()
                tvSeeMoreRight.makeInVisible()
            }
        }
    }

    /**
     * Acts only when the current page is a HomeOneGraphFragment. isFirstLoad is cleared either
     * way.
     */
    private fun checkScroller() {
        (getCurrentPageFragment() as? HomeOneGraphFragment)?.updateTabSelection(isHomeBasic())
        isFirstLoad = false
    }

    /** Updates the after-next-month title when a date of the four month chart is selected. */
    private fun onDateSelected(date: String, isSelected: Boolean, isBasicChart: Boolean) {
        // Only a selection on page 4 whose chart mode matches the current tab updates the cache
        // date and the page 4 title. Deselection changes nothing.
        if (isSelected) {
            if (statementViewPager?.currentItem == 4 && isBasicChart == isHomeBasic()) {
                viewModel.updateHomeCache(
                    date,
                    viewModel.getHomeAcquisitionInfo(),
                    viewModel.getEpoHomeHoldAcquisitionInfo(),
                    false
                )
                setTextTitle(R.string.homeAfterNextMonthTitle, viewModel.getTabTitle())
            }
        }
    }

    private fun handleFourMonthDateClick(paymentDate: String) {
        // Matches the exact pmtDate string. With no match nothing opens and the flag is left
        // alone.
        val targetIndex = viewModel.getUsageStatements().indexOfFirst { it.pmtDate == paymentDate }
        if (targetIndex >= 0) {
            // Stays set until onPageSelected, applyStateFromBasicMenu or resetPageChangedAnalytics
            // clears it. While set, handleChangeTab and onPageSelected skip tracking.
            monthNavRequested = true
            (parentFragment as? UserHistoryContainerFragment)?.addUsageStatement(
                this,
                targetIndex,
                viewModel.getUsageStatements()
            )
        }
    }

    private fun handleMeyasuClick() {
        trackMeyasuTap()
        (parentFragment as? UserHistoryContainerFragment)?.addTargetAlert(this)
    }

    private fun openClearQuestMenu(isTutorial: Boolean = false, requestCode: Int) {
        // Set before the container opens the menu. Only a later load response or fetch error
        // clears it.
        updatedRequired = true
        (parentFragment as? UserHistoryContainerFragment)?.addTalveTorWithRequest(this, requestCode, isTutorial)
    }

    private fun handleBackToUserHistoryResult(data: Intent?) {
        // Handles request code 3232. Null data, or data without KEY_BACK_TO_USER_HISTORY, changes
        // nothing. Otherwise the graph is marked visible, the load step is reset and the current
        // tab reloads.
        if (data != null && data.hasExtra("KEY_BACK_TO_USER_HISTORY")) {
            viewModel.setGraphVisible(true)
            viewModel.setNotificationEnabled(false)
            viewModel.resetLoadStep()
            loadDirectly(false)
        }
    }

    private fun handleTalveTorResult(data: Intent?) {
        // Handles request code 1321 with the same sequence as reloadFromTalveTor, but only when
        // KEY_BACK_FROM_PINCH_CLEAR is present.
        if (data != null && data.hasExtra("KEY_BACK_FROM_PINCH_CLEAR")) {
            viewModel.setTalveTorEnabled(true)
            viewModel.setNotificationEnabled(false)
            viewModel.resetLoadStep()
            loadDirectly(false)
        }
    }

    private fun registerHomeTabChangeObserver() {
        // Clearing first keeps a single tab-change subscription across repeated resumes. Errors
        // from the stream reach an empty handler and are ignored.
        clearDisposables()
        addDisposable(
            RxBus.listenBehavior(HomeTabChangedEvent::class.java)
                .observeOnUiThread()
                .subscribe(this::handleChangeTab) {}
        )
    }

    fun getCurrentPosition(): Int {
        return viewModel.getApiCallCount()
    }

    /**
     * Reloads unconditionally with the same steps handleTalveTorResult takes once its extra is
     * present.
     */
    fun reloadFromTalveTor() {
        viewModel.setTalveTorEnabled(true)
        viewModel.setNotificationEnabled(false)
        viewModel.resetLoadStep()
        loadDirectly(false)
    }

    /**
     * Repeats the resets onViewCreated makes before its first load, adds setHomeLoaded(true), then
     * reloads the current tab.
     */
    fun refreshLoadingState() {
        viewModel.setTutorialShown(false)
        viewModel.setMeyasuOverModal(false)
        viewModel.setTutorialEnabled(!viewModel.isHomeBasic())
        viewModel.resetLoadStep()
        viewModel.setHomeLoaded(true)
        loadDirectly(false)
    }

    /** Handles the back button: returns to an open detail screen or leaves the home. */
    fun onBackButtonTapped(isBackPressed: Boolean) {
        // Both casts must succeed; under any other host the back tap does nothing.
        val baseActivity = activity as? BaseActivity ?: return
        val mainActivity = baseActivity as? MainActivity ?: return

        // The branches are checked in priority order and only the first match acts. A loaded
        // statement in the container wins over every presenter state.
        if ((parentFragment as? UserHistoryContainerFragment)?.getIsStatementLoaded() == true) {
            (parentFragment as? UserHistoryContainerFragment)?.let { containerFragment ->
                val statements = containerFragment.getUsageStatements()
                var indexToShow = -1
                if (statements != null) {
                    // indexOfFirst yields -1 when the selected date is absent. A null list also
                    // leaves -1, and that value is passed to addUsageStatement as is.
                    indexToShow = statements.indexOfFirst {
                        it.pmtDate == containerFragment.getSelectedDate()
                    }
                }

                containerFragment.addUsageStatement(
                    this,
                    indexToShow,
                    containerFragment.getUsageStatements() ?: emptyList()
                )
            }
            (parentFragment as? UserHistoryContainerFragment)?.setLoading(false)
        } else if (viewModel.isCacheExpired()) {
            // getTalveTorMessage returns the date stored by getAPIDate, so onResultDialog looks
            // that date up among the household details.
            onResultDialog(viewModel.isTutorialRequired(), viewModel.getTalveTorMessage())
        } else if (viewModel.hasTalveTor()) {
            (activity as? BaseActivity)?.showAlertFinishApplication()
        } else if (viewModel.isDataLoaded()) {
            // Publishes an event for the opposite mode. handleChangeTab receives it while the tab
            // observer is registered.
            RxBus.behavior(HomeTabChangedEvent(!isHomeBasic(), false, true))
        } else if (viewModel.isTutorialShown()) {
            (parentFragment as? UserHistoryContainerFragment)?.addTargetAlert(this)
            // The alert is added before the graph is hidden.
            viewModel.setGraphVisible(false)
        } else if (viewModel.isTabSelected()) {
            // Opens the clear-quest menu with code 1321 and then clears the flag through
            // setTalveTorEnabled(false).
            openClearQuestMenu(requestCode = 1321)
            viewModel.setTalveTorEnabled(false)
        } else {
            (activity as? BaseActivity)?.let { currentActivity ->
                if (!currentActivity.isStartedFromNotification() && !mainActivity.isHomeTabRoot()) {
                    (parentFragment?.parentFragment as? DynamicContainerFragment)?.getHomeItem()?.nativeScreen = null
                    mainActivity.navigateBack()
                } else {
                    currentActivity.showAlertFinishApplication()
                }
            }
        }
    }

    fun isHomeBasic(): Boolean = viewModel.isHomeBasic()

    fun onResultDialog(isZaltaTix: Boolean, pmtDate: String?) {
        // indexOfFirst gives -1 when no detail has this date, and the check below then skips the
        // transition.
        val currentPosition = viewModel.getDorveLinDetails().indexOfFirst { it.pmtDate == pmtDate }

        if (viewModel.getDorveLinDetails().isNotEmpty() && currentPosition >= 0) {
            // Set only when a detail actually opens, so a failed lookup leaves tracking on.
            updatedRequired = true
            (parentFragment as? UserHistoryContainerFragment)?.addDorveLinDetail(
                this,
                isZaltaTix,
                currentPosition,
                viewModel.getDorveLinDetails()
            )
        }
    }

    /** Sends the screen view of the given page. */
    fun onPageSelectedInternal(position: Int = statementViewPager?.currentItem ?: 0, isSuccess: Boolean = true) {
        // Maps page and mode to a fixed pair of screen id and name. Positions outside 0 to 4 send
        // empty strings. The default position is the current page, or 0 without a pager.
        val screenId: String
        val screenName: String
        when (position) {
            0 -> if (isHomeBasic()) {
                screenId = "epos_lifeapp_paymentinqinfo_BeforeLastPayment"
                screenName = "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044"
            } else {
                screenId = "epos_lifeapp_dorvelin_PaymentBeforeLast"
                screenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u524d\u56de\u4ee5\u524d\u306e\u304a\u652f\u6255\u3044"
            }
            1 -> if (isHomeBasic()) {
                screenId = "epos_lifeapp_paymentinqinfo_PreviousPayment"
                screenName = "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u524d\u56de\u306e\u304a\u652f\u6255\u3044"
            } else {
                screenId = "epos_lifeapp_dorvelin_PaymentLastTime"
                screenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u524d\u56de\u306e\u304a\u652f\u6255\u3044"
            }
            2 -> if (isHomeBasic()) {
                screenId = "epos_lifeapp_paymentinqinfo_ThisMonth"
                screenName = "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u5f53\u6708"
            } else {
                screenId = "epos_lifeapp_dorvelin_PaymentThisTime"
                screenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u5f53\u6708\u306e\u304a\u652f\u6255\u3044"
            }
            3 -> if (isHomeBasic()) {
                screenId = "epos_lifeapp_paymentinqinfo_NextTimePayment"
                screenName = "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044"
            } else {
                screenId = "epos_lifeapp_dorvelin_PaymentNextTime"
                screenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u6b21\u56de\u306e\u304a\u652f\u6255\u3044"
            }
            4 -> if (isHomeBasic()) {
                screenId = "epos_lifeapp_paymentinqinfo_AfterNextPayment"
                screenName = "epos_lifeapp_\u652f\u6255\u7167\u4f1a_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044"
            } else {
                screenId = "epos_lifeapp_dorvelin_PaymentAfterNext"
                screenName = "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u6b21\u56de\u4ee5\u964d\u306e\u304a\u652f\u6255\u3044"
            }
            else -> {
                screenId = ""
                screenName = ""
            }
        }
        if (isSuccess) {
            KarteTracker.trackKarteScreenView(screenId, screenName)
        } else {
            // Failed loads are still sent, with track2Ga false, so the tracker receives a screen
            // view on both outcomes.
            KarteTracker.trackKarteScreenView(screenId, screenName, track2Ga = false)
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onPageSelected(position: Int) {
        // Runs for swipes, arrow taps and setCurrentItem calls once the listener is attached, so
        // navigation and title always follow the page.
        updateNavigationVisibility(position)

        if (isHomeBasic()) {
            viewModel.getHomeAcquisitionInfo()?.let { info ->
                updateMainTitle(position, info)
            }
        } else {
            viewModel.getEpoHomeHoldAcquisitionInfo()?.let { info ->
                updateMainTitleEpoHousehold(position, info)
            }
        }
        // A set monthNavRequested is consumed by one page change, which is then not tracked. An
        // active load blocks tracking without being consumed.
        if (!updatedRequired && !monthNavRequested) {
            onPageSelectedInternal(position)
        } else {
            monthNavRequested = false
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        pagerScrollState = state
    }

    /** True while the statement pager is dragged or settling. */
    fun isUserScrolling(): Boolean = pagerScrollState != ViewPager.SCROLL_STATE_IDLE

    /** Brings the tab selection of the current page back in line with the selected tab. */
    fun scrollToPosition() = checkScroller()

    /** The graph pages animate their progress bars only until the first pager setup is done. */
    fun shouldAnimateProgress(): Boolean = isFirstLoad

    /** A page change made by a load or a detail transition, not by the user. */
    fun isProgramatic(): Boolean = updatedRequired

    /** Lets the next page change be tracked again after a four-month date tap. */
    fun resetPageChangedAnalytics() {
        monthNavRequested = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Publishes a plain object before the presenter exists and before refreshOnResume
        // subscribes to HomeTabChangedEvent.
        RxBus.behavior(Any())

        // A new presenter is built each time the view is created. Fragment fields such as
        // isFirstLoad and updatedRequired are kept across view rebuilds.
        viewModel = HomePresenter(
            EposRepository(),
            LocalRepository(requireContext()),
            DorveLinHoldRepository()
        )

        // Select the tab requested by the menu item
        val homeItem = (parentFragment?.parentFragment as? DynamicContainerFragment)?.getHomeItem()
        if (homeItem != null) {
            // Household screens select the household tab and basic screens the basic tab. Any
            // other value, a null included, leaves the stored tab unchanged.
            when (homeItem.nativeScreen) {
                NativeScreenType.DORVELIN_006.value, NativeScreenType.DORVELIN_VARIABLE.value, NativeScreenType.DORVELIN_FIXED.value -> {
                    viewModel.setHomeCurrentTab(false)
                }
                NativeScreenType.BASIC_HOME.value, NativeScreenType.USER_HISTORY_001.value, NativeScreenType.MEYASU_001.value, NativeScreenType.PINCLEAR.value, NativeScreenType.PAYMENT_INQUIRY_MEYASU.value -> {
                    viewModel.setHomeCurrentTab(true)
                }
            }
        }

        viewModel.getLoadingState().observeOnUiThread()
            .subscribe { setActivityFlag(it) }

        viewModel.resetLoadStep()
        viewModel.setTutorialShown(false)
        viewModel.setMeyasuOverModal(false)
        // Uses the tab chosen just above, so the tutorial is enabled only when the household tab
        // is selected.
        viewModel.setTutorialEnabled(!viewModel.isHomeBasic())
        viewModel.resetLoadStep()

        // The first load starts before the click listeners and the MainActivity callbacks are set
        // up.
        loadDirectly(false)

        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.setOnDisposeListener { }
            // Each dialog result forces the household tab, clears the cache and sets the loading
            // flag from the judgment argument. It then reloads through a HomeTabChangedEvent built
            // from the presenter's current state.
            mainActivity.setOnDialogResult { isFromSetting, isQuestClearJudgmentRequired ->
                viewModel.setTutorialShown(false)
                viewModel.setMeyasuOverModal(false)
                viewModel.setHomeCurrentTab(false)
                viewModel.clearCache()
                viewModel.setLoading(isQuestClearJudgmentRequired)
                RxBus.behavior(
                    HomeTabChangedEvent(
                        isHomeBasic = isHomeBasic(),
                        isTabChange = viewModel.isDataLoaded(),
                        isFromSetting = isFromSetting
                    )
                )
            }
        }
        setupButtonClickListeners()
    }

    override fun refreshOnResume() {
        // Registers the tab-change observer again on every resume.
        registerHomeTabChangeObserver()
    }

    override fun onBackStateChanged(isBackState: Boolean) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; cancelled results of every request code are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Pinch clear
                1321 -> handleTalveTorResult(data)
                // Pinch clear opened from the user guide
                1357 -> {
                    if (data != null && data.hasExtra("KEY_BACK_FROM_PINCH_CLEAR")) {
                        viewModel.setTalveTorEnabled(true)
                        viewModel.setNotificationEnabled(false)
                        viewModel.setRetryEnabled(true)
                        // Unlike 1321, this code skips resetLoadStep and calls
                        // setRetryEnabled(true) before reloading.
                        loadDirectly(false)
                    } else {
                        (activity as? MainActivity)?.navigateBack()
                    }
                }
                // Basic statement detail
                2323 -> applyStateFromBasicMenu(data)
                // Returns from a screen that sets KEY_BACK_TO_USER_HISTORY, and reloads the
                // current tab.
                3232 -> handleBackToUserHistoryResult(data)
                // Household account book detail
                5512 -> applyStateFromDorveLinMenu(data)
            }
        }
    }

    override fun onDestroyView() {
        // Adds nothing to the base class's teardown.
        super.onDestroyView()
    }
}
