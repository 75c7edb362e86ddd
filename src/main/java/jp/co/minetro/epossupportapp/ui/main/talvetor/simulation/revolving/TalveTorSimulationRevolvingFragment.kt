/*
 * Shows the result of a revolving-payment simulation and lets the user re-run it for another
 * course. Loading starts in loadSimulationIfNeeded, which requests a change simulation for the
 * amount given to newInstance. That response, or the response to a later course change picked in
 * SimulationInstallmentChangeDialog, is written into the views and into viewModel, whose
 * simulatedPayments list backs the chart adapter. The two payment tabs switch every simulated
 * payment between short and full display and choose which change flag controls the "more" date
 * line. Web-view links, withdrawal prompts and API errors are passed to the
 * TalveTorContainerFragment two fragment levels up.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.revolving

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talvetor.chart.SimulationChartAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.RevolvingUsageInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getNextDateMonthOfDateInput
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice.FeesAdviceDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.revolvinginstallment.RevolvingInstallmentDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.change.SimulationInstallmentChangeDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.detailchange.revo.DetailChangeSimulationRevoDialogFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import me.grantland.widget.AutofitTextView
import pinch.revolving.PinchRevolveState
import pinch.revolving.PinchRevolveStore
import app.util.NumberFormatter

/**
 * The binders call requireView and the lateinit adapter, so responses can only be bound once
 * onViewCreated has run setupRecyclerView. The state object lives on the fragment instance, not
 * the view, so its data survives a view being recreated.
 */
class TalveTorSimulationRevolvingFragment : BaseFragment() {
    /**
     * Built once in setupRecyclerView over viewModel.simulatedPayments. Later code changes the
     * payments through viewModel and then calls notifyDataSetChanged, rather than creating a new
     * adapter.
     */
    private lateinit var adapter: SimulationChartAdapter

    /**
     * Holds a closure that disposes the resultSubject subscription. It is set in onViewCreated and
     * run and cleared in onDestroyView, so a recreated view subscribes again without keeping the
     * old subscription.
     */
    private var disposeResultSubscription: (() -> Unit)? = null

    /**
     * Created on first access, which calls requireContext, so the first access needs an attached
     * fragment. It is exposed only through the PinchRevolveState type.
     */
    private val viewModel: PinchRevolveState by lazy {
        PinchRevolveStore(
            localRepository = LocalRepository(requireContext()),
            pinchRepository = PinchRepository()
        )
    }

    companion object {
        /**
         * Written by newInstance and read in requestChangeSimulation, where a missing value
         * becomes an empty string.
         */
        private const val KEY_PAYMENT_PREFER_AMOUNT = "key_payment_prefer_amount"
        /**
         * onActivityResult matches this code to recognise the return from EPOSWebViewActivity.
         */
        private const val REQUEST_CODE_EPOS_WEB_VIEW = 1021
        /**
         * This screen class and this screen name are always passed together to KarteTracker and
         * FirebaseAnalyticsTracker for this result screen's events.
         */
        private const val ANALYTICS_EVENT_RESULT_REVOLVING = "epos_lifeapp_pinch_SimulationResultsOfRevolving"
        private const val ANALYTICS_SCREEN_RESULT_REVOLVING = "epos_lifeapp_ピンチ回避_リボシミュレーション結果"

        /**
         * The amount is stored as a string, unparsed, and sent as-is with the change-simulation
         * request.
         */
        fun newInstance(amount: String): TalveTorSimulationRevolvingFragment {
            return TalveTorSimulationRevolvingFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PAYMENT_PREFER_AMOUNT, amount)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pinch_clear_simulation_revolving, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission is passed to setActivityFlag. The let wraps the Disposable in a plain
        // lambda, so onDestroyView needs no Rx type.
        disposeResultSubscription = viewModel.resultSubject.observeOnUiThread()
            .subscribe { setActivityFlag(it) }
            .let { disposable -> { disposable.dispose() } }
        // setupRecyclerView must run first: it creates adapter, which the tab click handlers call,
        // and it selects the "this time" tab as the default.
        setupRecyclerView()
        setupTabsAndClicks()
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun refreshOnResume() {

    }

    override fun onDestroyView() {
        // Disposes before super.onDestroyView so no emission reaches setActivityFlag after the
        // view is torn down.
        disposeResultSubscription?.invoke()
        disposeResultSubscription = null
        super.onDestroyView()
    }

    /**
     * Logs the screen view whatever isActive is, but only once the state reports started. In this
     * file markStarted is called only in the two SUCCESS branches.
     */
    override fun onBackStateChanged(isActive: Boolean) {
        if (viewModel.isStarted) {
            KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
        }
    }

    private fun fetchCourseSimulation(revolvingCourseName: String) {
        // The course name shown on screen is the current course. Picking the course already shown
        // returns early, so reselecting it sends no request.
        if (requireView().findViewById<AutofitTextView>(R.id.tvRevolvingCourseName).text.toString() == revolvingCourseName) {
            return
        }
        // An unknown course name gives a null division, and nothing is requested.
        val revolvingCourseDivision = viewModel.findRevolvingCourseDiv(revolvingCourseName) ?: return
        // Sends the current simulateId. A successful reply replaces simulateId, so each later
        // course change builds on the latest simulation. If the call returns null, nothing
        // happens.
        viewModel.requestPinchRevolveChangeCourse(viewModel.simulateId, revolvingCourseDivision)
            ?.observeOnUiThread()
            ?.subscribe({ response ->
                handleCourseResponse(response)
            }, { e ->
                showCourseError(e)
            })
    }

    /**
     * Only an ApiException produces an alert; other errors are dropped silently. The title is
     * hidden when the activity classes the code as a no-network error. Unlike
     * handleSimulationError, the alert has no OK action and logs nothing, so the user stays on the
     * current result.
     */
    private fun showCourseError(e: Throwable?) {
        (e as? ApiException)?.let {
            val message = it.errorMessage
            val isNoNetwork = (activity as? BaseActivity)?.isNoNetworkError(it.code)
                ?: false
            showErrorAlertOneButton(
                message = message,
                isTitleHidden = isNoNetwork
            )
        }
    }

    /**
     * Despite the name, this opens no dialog here. It passes the detail code to the container's
     * handleErrorCode with an otherTransaction that pops back to the amount setting.
     */
    private fun showPaymentDetailDialog(errorCode: String?) {
        (parentFragment?.parentFragment as? TalveTorContainerFragment)?.apply {
            handleErrorCode(detailCode = errorCode, otherTransaction = {
                this.popToAmountSetting()
            })
        }
    }

    /**
     * Handles the reply to a course change. Codes other than SUCCESS and FAILURE are ignored,
     * which leaves the screen unchanged.
     */
    private fun handleCourseResponse(response: PinchRevolveCourseResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                viewModel.markStarted()

                response.loginSessionId?.let {
                    viewModel.saveSessionId(it)
                }

                // A null simulateId becomes an empty string, clearing the stored id. The
                // change-simulation handler instead keeps the old id when the reply has none.
                viewModel.simulateId = response.simulateId.orEmpty()
                (parentFragment as? TalveTorSimulationFragment)?.updateSelectedId(response.simulateId.orEmpty())
                // A null paymentDate sets the text to null, which leaves the TextView empty.
                requireView().findViewById<TextView>(R.id.tvPaymentDate).text = response.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                // A total that is null or non-numeric leaves the previous text. For example,
                // "123456" parses to 123456 and is shown through formatYen(123456, true).
                response.totalPaymentAmount?.toLongOrNull()?.let {
                    requireView().findViewById<AutofitTextView>(R.id.tvTotalAmount).text =
                        NumberFormatter.formatYen(it, true)
                }
                response.paymentDetailInfo?.also { bindPaymentDetail(it) }

                response.revolvingUseInfo?.also { bindRevolvingUsage(it) }

                // The course list is stored for showCourseChangeDialog, which takes its names and
                // initial index from it.
                response.revolvingCourseInfoList?.also { viewModel.setRevolvingCourses(it) }
                // This reply carries the flags as paymentAllContinueFlag and
                // paymentChangeContinueFlag. The change-simulation reply names them
                // paymentContinueFlag and paymentChangeFlag.
                response.simulatedPaymentInfoList?.also {
                    bindSimulatedPayments(
                        list = it,
                        revolveAllFlag = response.paymentAllContinueFlag,
                        revolveChangeFlag = response.paymentChangeContinueFlag
                    )
                }
            }
            // showErrorDialog gets the detail code, the message and a lambda. If that lambda runs,
            // it shows a one-button alert whose close button leads to
            // showCourseChangeFromErrorDetail.
            ApiResultStatus.FAILURE.code -> {
                ((activity as? BaseActivity)?.also {
                    it.showErrorDialog(response.detailCode, response.errorMessage) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                showCourseChangeFromErrorDetail(response.detailCode)
                            }

                        )
                    }
                })
            }
            else -> {

            }
        }
    }


    /**
     * Same hand-off as showPaymentDetailDialog, but with no otherTransaction, so nothing pops back
     * to the amount setting.
     */
    private fun showCourseChangeFromErrorDetail(errorCode: String?) {
        (parentFragment?.parentFragment as? TalveTorContainerFragment)?.apply {
            handleErrorCode(detailCode = errorCode)
        }
    }


    /**
     * Starts the first simulation. A missing amount argument is sent as an empty string. If the
     * request returns null, nothing is subscribed.
     */
    private fun requestChangeSimulation() {
        viewModel.requestPinchRevolveChangeSimulation(arguments?.getString(KEY_PAYMENT_PREFER_AMOUNT) ?: "")
            ?.observeOnUiThread()
            ?.subscribe({ response ->
                handleChangeSimulationResponse(response)
            }, { e ->
                handleSimulationError(e)
            })
    }

    /**
     * Logs the screen view even on failure. Only an ApiException shows an alert, and its OK button
     * returns the container to the amount setting. Any other throwable is only logged.
     */
    private fun handleSimulationError(e: Throwable?) {
        KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
        e?.let {
            (it as? ApiException)?.let {
                val isNoNetwork = (activity as? BaseActivity)?.isNoNetworkError(it.code)
                    ?: false
                showErrorAlertOneButton(
                    message = it.errorMessage,
                    isTitleHidden = isNoNetwork,
                    onOkButtonClick = {
                        (parentFragment?.parentFragment as? TalveTorContainerFragment)?.popToAmountSetting()
                    }
                )
            }
        }
    }

    /**
     * Handles the first simulation reply. Codes other than SUCCESS and FAILURE are ignored.
     */
    private fun handleChangeSimulationResponse(response: PinchRevolveChangeSimulationResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                viewModel.markStarted()

                val isTutorialShown = viewModel.isTutorialShown
                // Both branches log the same screen view. Only when the tutorial flag is true does
                // the detail-change dialog open, with its box checked. Its onCheckedChange writes
                // back to isTutorialShown, so unchecking the box stops the dialog opening on later
                // successes.
                if (isTutorialShown) {
                    KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
                    showDetailChangeDialog(isTutorialShown)
                } else {
                    KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
                }

                (parentFragment?.parentFragment as? TalveTorContainerFragment)?.setRevolvingSimulation(response)

                response.loginSessionId?.let {
                    viewModel.saveSessionId(it)
                }

                // A null simulateId keeps the previous id and leaves the parent's selection
                // unchanged.
                response.simulateId?.let {
                    viewModel.simulateId = it
                    (parentFragment as? TalveTorSimulationFragment)?.updateSelectedId(it)
                }


                requireView().findViewById<TextView>(R.id.tvPaymentDate).text = response.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
                response.totalAmount?.toLongOrNull()?.let {
                    requireView().findViewById<AutofitTextView>(R.id.tvTotalAmount).text =
                        NumberFormatter.formatYen(it, true)
                }

                response.paymentDetailInfo?.also { bindPaymentDetail(it) }

                response.revolvingUseInfo?.also { bindRevolvingUsage(it) }

                response.revolvingCourseInfoList?.also { viewModel.setRevolvingCourses(it) }
                response.simulatedPaymentInfoList?.also {
                    bindSimulatedPayments(
                        list = it,
                        revolveAllFlag = response.paymentContinueFlag,
                        revolveChangeFlag = response.paymentChangeFlag
                    )
                }
            }
            ApiResultStatus.FAILURE.code -> {
                KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
                // The message is saved before the dialog opens. A null message is saved as an
                // empty string.
                viewModel.saveSimulationErrorMessage(response.errorMessage.orEmpty())
                ((activity as? BaseActivity)?.also {
                    it.showErrorDialog(response.detailCode, response.errorMessage) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                showPaymentDetailDialog(response.detailCode)
                            }
                        )
                    }
                })
            }
            else -> {

            }
        }
    }

    /**
     * Wires every click on the result screen. Each one goes through onClickWithAvoidRapidAction,
     * and most send a FirebaseAnalyticsTracker action first.
     */
    private fun setupTabsAndClicks() {
        requireView().findViewById<TextView>(R.id.tvBreakDown).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                screenClass = ANALYTICS_EVENT_RESULT_REVOLVING,
                screenName = ANALYTICS_SCREEN_RESULT_REVOLVING,
                actionName = "epos_lifeapp_pinch_RevoSimulationResultDetail",
                actionNameJP = "リボ_結果画面内訳"
            )
            // The tab's selected state doubles as the expanded flag for the recent-payment
            // breakdown, so each tap flips both together.
            if (requireView().findViewById<TextView>(R.id.tvBreakDown).isSelected) {
                requireView().findViewById<TextView>(R.id.tvBreakDown).isSelected = false
                requireView().findViewById<View>(R.id.llRecentlyPmt).makeGone()
            } else {
                requireView().findViewById<TextView>(R.id.tvBreakDown).isSelected = true
                requireView().findViewById<View>(R.id.llRecentlyPmt).makeVisible()
            }

        }

        requireView().findViewById<TextView>(R.id.tvPaymentThisTime).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                screenClass = ANALYTICS_EVENT_RESULT_REVOLVING,
                screenName = ANALYTICS_SCREEN_RESULT_REVOLVING,
                actionName = "epos_lifeapp_pinch_RevoSimulationResultTabThistime",
                actionNameJP = "リボ_結果画面今回のお支払いタブ"
            )
            // Acts only when switching from the other tab. It clears isShowFullData on every
            // payment and then redraws the whole list.
            if (!requireView().findViewById<TextView>(R.id.tvPaymentThisTime).isSelected) {
                selectPaymentTab(false)
                viewModel.simulatedPayments.forEach { it.isShowFullData = false }
                adapter.notifyDataSetChanged()
            }
        }

        requireView().findViewById<TextView>(R.id.tvPaymentAll).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                screenClass = ANALYTICS_EVENT_RESULT_REVOLVING,
                screenName = ANALYTICS_SCREEN_RESULT_REVOLVING,
                actionName = "epos_lifeapp_pinch_RevoSimulationResultTabAll",
                actionNameJP = "リボ_結果画面全てのお支払いタブ"
            )
            // Mirror of the "this time" tab: it sets isShowFullData on every payment so the chart
            // shows full data.
            if (!requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected) {
                selectPaymentTab(true)
                viewModel.simulatedPayments.forEach { it.isShowFullData = true }
                adapter.notifyDataSetChanged()
            }
        }

        // The comparison and fee dialogs are opened on childFragmentManager with no analytics
        // call.
        requireView().findViewById<LinearLayout>(R.id.llCompareLink).onClickWithAvoidRapidAction {
            RevolvingInstallmentDialog.create()
                .show(childFragmentManager, "javaClass")
        }

        requireView().findViewById<LinearLayout>(R.id.llExtraFeesLink).onClickWithAvoidRapidAction {
            FeesAdviceDialog.create()
                .show(childFragmentManager, "javaClass")
        }

        // The text and the icon of the picker both open the same course dialog.
        requireView().findViewById<TextView>(R.id.tvPicker).onClickWithAvoidRapidAction {
            showCourseChangeDialog()
        }

        requireView().findViewById<ImageView>(R.id.imgPicker).onClickWithAvoidRapidAction {
            showCourseChangeDialog()
        }

        requireView().findViewById<TextView>(R.id.tvTutorialLink).onClickWithAvoidRapidAction {
            showDetailChangeDialog(viewModel.isTutorialShown)
        }

        requireView().findViewById<TextView>(R.id.tvCancel).onClickWithAvoidRapidAction {
            // Cancel asks for confirmation first. Only the upper button runs the callback, which
            // sends the container back to top.
            showWithdrawalDialog { notifyContainerChanged() }
        }

        requireView().findViewById<TextView>(R.id.tvLinkChangeAmount).onClickWithAvoidRapidAction {
            // Both links open the URLs held in viewModel, after the same withdrawal confirmation.
            showWithdrawalDialog { openWebView(viewModel.revoChangeValue) }
        }
        requireView().findViewById<TextView>(R.id.tvLinkChangeCourse).onClickWithAvoidRapidAction {
            showWithdrawalDialog { openWebView(viewModel.shoppingRevoCourseChangeValue) }
        }
        // Passes whether the "all" tab is selected, so the confirmation follows the tab chosen
        // last.
        requireView().findViewById<TextView>(R.id.tvConfirm).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                screenClass = ANALYTICS_EVENT_RESULT_REVOLVING,
                screenName = ANALYTICS_SCREEN_RESULT_REVOLVING,
                actionName = "epos_lifeapp_pinch_RevoSimulationDispatch",
                actionNameJP = "今回のお支払い変更タブ、すべてのお支払い変更タブを最後にどちらを確認へ進んだのか"
            )
            (parentFragment?.parentFragment as? TalveTorContainerFragment)?.showRevolvingConfirmation(
                requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected
            )
        }
    }

    private fun setupRecyclerView() {
        // Selecting the "this time" tab here hides the unchangeable and next-month rows and sets
        // the "more" line before any data arrives.
        selectPaymentTab(false)
        // This row is hidden here and not shown again anywhere in this file.
        requireView().findViewById<LinearLayout>(R.id.llInstallmentShoppingRevoAmt).makeGone()

        adapter = SimulationChartAdapter(viewModel.simulatedPayments)
        requireView().findViewById<RecyclerView>(R.id.rvSimulatedPayment).also { list ->
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
    }

    /**
     * openWebViewForUrl receives the URL and a lambda that launches the activity. The enum values
     * are sent as ordinals, so the receiver must read them with the same enum order.
     */
    private fun openWebView(revolvingChangePageUrl: String?) {
        openWebViewForUrl(revolvingChangePageUrl) {
            startActivityForResult(Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                putExtra("KEY_WEB_VIEW_FROM_API", revolvingChangePageUrl)
                putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            }, REQUEST_CODE_EPOS_WEB_VIEW)
        }
    }

    private fun showCourseChangeDialog() {
        FirebaseAnalyticsTracker.trackAction(
            screenClass = ANALYTICS_EVENT_RESULT_REVOLVING,
            screenName = ANALYTICS_SCREEN_RESULT_REVOLVING,
            actionName = "epos_lifeapp_pinch_RevoResultCourseModification",
            actionNameJP = "リボ再シミュレーション",
        )
        // The initial index is where the currently shown course name sits in the course list.
        // onSelected gets an index into courseNames; the dialog is dismissed and then the course
        // at that index is fetched.
        SimulationInstallmentChangeDialog().also { dialog ->
            dialog.initialIndex = (viewModel.indexOfCourse(requireView().findViewById<AutofitTextView>(
                R.id.tvRevolvingCourseName).text.toString()))
            dialog.items = viewModel.courseNames
            dialog.onSelected = {
                dialog.dismiss()
                fetchCourseSimulation(viewModel.courseNames[it])
            }
            dialog.show(childFragmentManager, null)
        }
    }


    /**
     * isDialogShown becomes the dialog's initial checkbox state. Each change is stored back into
     * isTutorialShown.
     */
    private fun showDetailChangeDialog(isDialogShown: Boolean) {
        DetailChangeSimulationRevoDialogFragment.newInstance(isChecked = isDialogShown).apply {
            this.onCheckedChange = {
                viewModel.isTutorialShown = it
            }
        }.show(childFragmentManager, null)
    }

    /**
     * Logs its own screen pair, separate from the result screen. Both buttons call
     * scheduleFragmentCheck(true), and the upper button runs the callback before it. Dismissing
     * the alert, which isCancelable allows, runs neither.
     */
    private fun showWithdrawalDialog(callback: () -> Unit) {
        KarteTracker.trackKarteScreenView("epos_lifeapp_pinch_ConfirmWithdrawalSimulation", "epos_lifeapp_ピンチ回避_シミュレーション中断")
        (activity as? BaseActivity)?.showErrorAlertTwoButton(message = getString(R.string.talveTorSimulationAlertDialogText),
            belowButtonTitle = getString(R.string.errorConnectTimeOutBelowButtonTitle),
            upperButtonTitle = getString(R.string.errorConnectTimeOutUpperButtonTitle),
            isCancelable = true,
            onBelowButtonClick = {
                (activity as? BaseActivity)?.scheduleFragmentCheck(true)
            },
            onUpperButtonClick = {
                callback.invoke()
                (activity as? BaseActivity)?.scheduleFragmentCheck(true)
            })
    }

    /**
     * true selects the "all" tab and shows the three extra rows; false selects "this time" and
     * hides them. The same boolean is passed as isChange when deciding whether to show the "more"
     * line.
     */
    private fun selectPaymentTab(isRevolveAllMode: Boolean) {
        bindMoreDate(viewModel.isRevolveEnabled(isChange = isRevolveAllMode))
        requireView().findViewById<TextView>(R.id.tvPaymentThisTime).isSelected = !isRevolveAllMode
        requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected = isRevolveAllMode
        if (isRevolveAllMode) {

            requireView().findViewById<LinearLayout>(R.id.llUnchangeable).makeVisible()

            requireView().findViewById<LinearLayout>(R.id.llNextMonth).makeVisible()
            requireView().findViewById<LinearLayout>(R.id.llThisUnchangeable).makeVisible()
        } else {

            requireView().findViewById<LinearLayout>(R.id.llUnchangeable).makeGone()

            requireView().findViewById<LinearLayout>(R.id.llNextMonth).makeGone()
            requireView().findViewById<LinearLayout>(R.id.llThisUnchangeable).makeGone()
        }
    }

    private fun bindSimulatedPayments(
        list: List<SimulatedPaymentInfo>,
        revolveAllFlag: String?,
        revolveChangeFlag: String?
    ) {
        viewModel.updateSimulatedPayments(list)
        adapter.notifyDataSetChanged()
        // Only the exact string "1" counts as true; null or any other value is false.
        // revolveAllFlag maps to change and revolveChangeFlag to noChange.
        viewModel.setChangeFlags(
            change = revolveAllFlag == "1",
            noChange = revolveChangeFlag == "1"
        )
        // Must follow setChangeFlags, so that the "more" line is decided from the new flags and
        // the tab currently selected.
        bindMoreDate(viewModel.isRevolveEnabled(requireView().findViewById<TextView>(R.id.tvPaymentAll).isSelected))
    }

    private fun bindMoreDate(show: Boolean) {
        if (show) {
            requireView().findViewById<ImageView>(R.id.imgMore).makeVisible()
            // Reads the payment at index 5, the sixth one. Its date is moved to the next month,
            // reformatted and inserted into talveTorSimulationRevoMessage.
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeVisible()
            // The month after the sixth simulated payment
            requireView().findViewById<TextView>(R.id.tvMoreDate).text =
                getString(
                    R.string.talveTorSimulationRevoMessage,
                    viewModel.simulatedPayments[5].pmtDate?.getNextDateMonthOfDateInput()
                        ?.convertStringDateToAnotherFormat("yyyy/M", "yyyyMMdd")
                )
        } else {
            requireView().findViewById<ImageView>(R.id.imgMore).makeGone()
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeGone()
        }
    }

    /**
     * The course name is set even when it is null. fetchCourseSimulation and
     * showCourseChangeDialog read this view as the current course.
     */
    private fun bindRevolvingUsage(revolvingUsageInfo: RevolvingUsageInfo) {
        revolvingUsageInfo.paymentTime?.also {
            requireView().findViewById<TextView>(R.id.tvPaymentTime).text =
                getString(R.string.talveTorSimulationMonth, it)
        }
        // A fee that is null or non-numeric leaves both remaining-fee views unchanged. A valid fee
        // writes the same formatted amount to both.
        revolvingUsageInfo.paymentRemainFee?.toLongOrNull()?.also {
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentRemainFee).text =
                NumberFormatter.formatYen(it, true)
            requireView().findViewById<AutofitTextView>(R.id.tvRevoRemainFee).text =
                NumberFormatter.formatYen(it, true)
        }

        requireView().findViewById<AutofitTextView>(R.id.tvRevolvingCourseName).text = revolvingUsageInfo.revolvingCourseName
        revolvingUsageInfo.paymentTotalAmount?.toLongOrNull()?.also {
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentTotalAmount).text =
                NumberFormatter.formatYen(it, true)
        }
    }


    /**
     * Binds six payment rows. Each row is shown or hidden by bindPaymentAmount according to its
     * own value.
     */
    private fun bindPaymentDetail(paymentAmountInfo: PaymentAmountInfo) {
        requireView().findViewById<AutofitTextView>(R.id.tvPmtShoppingRevoAmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llPmtShoppingRevoAmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtShoppingResolveAmt
                )
            }
        }
        requireView().findViewById<AutofitTextView>(R.id.tvShoppingOneAmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llShoppingOneAmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtShoppingOneAmt
                )
            }
        }
        requireView().findViewById<AutofitTextView>(R.id.tvShoppingDivideBnsAmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llShoppingDivideBnsAmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtShoppingDivBonusAmt
                )
            }
        }
        requireView().findViewById<AutofitTextView>(R.id.tvCashOneAmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llCashOneAmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtCashingOneAmt
                )
            }
        }
        requireView().findViewById<AutofitTextView>(R.id.tvCashingRevoAmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llCashingRevoAmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtCashingResolveAmt
                )
            }
        }
        requireView().findViewById<AutofitTextView>(R.id.tvOtherTotalPmt).also { text ->
            requireView().findViewById<LinearLayout>(R.id.llOtherTotalPmt).also {
                bindPaymentAmount(
                    textView = text,
                    linearLayout = it,
                    value = paymentAmountInfo.pmtOtherTotalAmt
                )
            }
        }
    }

    private fun bindPaymentAmount(
        textView: TextView,
        linearLayout: LinearLayout,
        value: String?
    ) {
        // Only null or the exact string "0" hides the row. A value such as "00" shows the row; if
        // it does not parse as a Long, the old text stays. For example, "5000" shows the row with
        // formatYen(5000, true).
        if (value == null || value == "0") {
            linearLayout.makeGone()
        } else {
            linearLayout.makeVisible()
            value.toLongOrNull()?.also {
                textView.text = NumberFormatter.formatYen(it, true)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so closing the web view in any way triggers the bus
        // event and the return to top.
        if (requestCode == REQUEST_CODE_EPOS_WEB_VIEW) {
            // On return from the web view, notify the bus and the container
            RxBus.behavior(Object())
            notifyContainerChanged()
        }
    }

    /**
     * Sends the container back to its top. Used by cancel and after the web view returns.
     */
    private fun notifyContainerChanged() {
        (parentFragment?.parentFragment as? TalveTorContainerFragment)?.returnToTop()
    }

    /**
     * On the first call this requests the simulation; later calls only log the screen view. The
     * started state is marked only on success, so after a failed load the next call sends the
     * request again.
     */
    fun loadSimulationIfNeeded() {
        if (!viewModel.isStarted) {
            requestChangeSimulation()
        } else {
            KarteTracker.trackKarteScreenView(ANALYTICS_EVENT_RESULT_REVOLVING, ANALYTICS_SCREEN_RESULT_REVOLVING)
        }
    }

}
