/*
 * Shows the confirmation screen for changing a pinch-avoidance payment to installments, hosted in
 * a TalveTorContainerFragment parent that supplies the installment simulation. onViewCreated reads
 * the payment-all flag, builds a PinchSimulationRepositoryImpl, copies the parent's simulation
 * into it, binds the chart and summary views from that repository, and then wires the buttons. The
 * continue button opens a PreCautionCheckDialog whose confirm action sends the change request.
 * handleChangeResponse then either saves the session and asks the parent to show completion, or
 * shows an error dialog. Screen tracking and root-screen status both follow whether the parent's
 * bottom sheet is open.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.pinch.simulation.PinchSimulationRepository
import app.pinch.simulation.PinchSimulationRepositoryImpl
import app.talvetor.chart.SimulationChartAdapter
import app.util.NumberFormatter

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getNextDateMonthOfDateInput
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.precaution.PreCautionCheckDialog

import me.grantland.widget.AutofitTextView

/**
 * ピンチ回避 分割変更の確認画面
 */
class TalveTorConfirmationInstallmentFragment : BaseFragment() {

    /**
     * Created in setupSimulationList from the repository's simulatedPaymentList; updateMoreButton
     * calls notifyDataSetChanged on it after replacing that list.
     */
    private lateinit var adapter: SimulationChartAdapter

    /**
     * Read from the KEY_PAYMENT_ALL argument. It picks which continue flag updateMoreButton
     * checks: paymentAllContinueFlag when true, paymentChangeContinueFlag when false.
     */
    private var isPaymentAll = false

    /**
     * Assigned only when the continue button is tapped. handleChangeResponse dismisses it on
     * success, and that response can only arrive after the tap has set it.
     */
    private lateinit var dialog: PreCautionCheckDialog

    /**
     * Whether the recent-payment block is expanded; the breakdown image button toggles it and
     * mirrors it in its selected state.
     */
    private var isRecentPaymentShown = false

    /**
     * Holds the simulation and the chart list, sends the install change request and saves the
     * session id.
     */
    private lateinit var viewModel: PinchSimulationRepository

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    /**
     * The layout is inflated without attaching to the container; every later view lookup goes
     * through requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pinch_clear_confirmation_installment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            isPaymentAll = it.getBoolean(KEY_PAYMENT_ALL, false)
        }
        // A new repository instance is created on every onViewCreated call.
        viewModel = PinchSimulationRepositoryImpl(
            LocalRepository(requireContext()),
            PinchRepository()
        )
        // Each loading-state value is passed to setActivityFlag via observeOnUiThread.
        viewModel.loadingState.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        // setupSimulationList puts the parent's simulation into the repository before
        // bindSimulationDetails reads installChangeSimulation, so these two calls must keep this
        // order.
        setupSimulationList()
        bindSimulationDetails()
        setupClickListeners()
    }

    override fun onBackStateChanged(isFirst: Boolean) {
        // The container is the direct parent; screen tracking depends on whether its
        // bottom sheet is open.
        val containerFragment = parentFragment as? TalveTorContainerFragment
        // The "== true" check treats a missing parent or one of another type as sheet closed, so
        // the plain confirmation view is sent.
        if (containerFragment?.isBottomSheetOpen() == true) {
            // 内訳シート表示中
            KarteTracker.trackScreenViewNoIam(
                viewName = "acme_lifeapp_pinch_ConfirmChangeSplitsDetails",
                screenName = "acme_lifeapp_ピンチ回避_分割変更内訳"
            )
        } else {
            // With the sheet closed the WithIam variant is used, unlike the NoIam call for the
            // breakdown sheet above.
            KarteTracker.trackScreenViewWithIam(
                viewName = "acme_lifeapp_pinch_ConfirmChangeSplits",
                screenName = "acme_lifeapp_ピンチ回避_分割変更確認"
            )
        }
    }

    /**
     * True only when the parent is a TalveTorContainerFragment whose bottom sheet is open; false
     * when there is no parent or it has another type.
     */
    override fun isRootScreen(): Boolean = parentFragment?.let {
        (it as? TalveTorContainerFragment)
    }?.let {
        it.isBottomSheetOpen()
    } ?: false


    private fun setupSimulationList() {
        // Pass the fetched API list to the repository
        (parentFragment as? TalveTorContainerFragment)?.getInstallmentSimulation()?.let {
            // Runs only when the parent is a TalveTorContainerFragment that returns a simulation;
            // otherwise installChangeSimulation keeps whatever the repository already held.
            viewModel.installChangeSimulation = it
        }
        // The adapter is built from the list as it stands now, before updateMoreButton below
        // replaces it.
        adapter = SimulationChartAdapter(viewModel.simulatedPaymentList)

        // Inside run the receiver is the RecyclerView, so the this@ labels are needed to reach the
        // fragment's context and adapter instead of the RecyclerView's own adapter property.
        requireView().findViewById<RecyclerView>(R.id.rvSimulatedPayment).run {
            layoutManager = LinearLayoutManager(this@TalveTorConfirmationInstallmentFragment.context)
            adapter = this@TalveTorConfirmationInstallmentFragment.adapter
        }

        (parentFragment as? TalveTorContainerFragment)?.getInstallmentSimulation()?.let { response ->
            response.simulatedPaymentInfoList?.let {
                // Called only when simulatedPaymentInfoList is non-null; a null list leaves the
                // More controls untouched.
                updateMoreButton(
                    it,
                    response.paymentChangeContinueFlag,
                    response.paymentAllContinueFlag
                )
            }
        }
    }

    /**
     * Wires five clickable views, each through onClickWithAvoidRapidAction. Back hides the splits
     * sheet and then goes back, while content-modify only goes back.
     */
    private fun setupClickListeners() {
        // 内訳ボタン
        requireView().findViewById<ImageButton>(R.id.imgBtnSelected).onClickWithAvoidRapidAction {
            // Every tap is logged before the block is toggled.
            FirebaseAnalyticsTracker.trackAction(
                "acme_lifeapp_pinch_ConfirmChangeSplits",
                "acme_lifeapp_ピンチ回避_分割変更確認",
                "acme_lifeapp_pinch_DivideSimulationDispatchDetail",
                "分割_確認画面内訳タップ"
            )
            // Hiding fades alpha to 0 over 200 ms and sets the view gone only in onAnimationEnd,
            // so the block keeps its space during the fade.
            if (isRecentPaymentShown) {
                requireView().findViewById<LinearLayout>(R.id.llRecentPayment).animate().alpha(0f).setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            requireView().findViewById<LinearLayout>(R.id.llRecentPayment).makeGone()
                        }
                    })
            } else {
                // Showing makes the view visible first so the fade-in can be seen.
                requireView().findViewById<LinearLayout>(R.id.llRecentPayment).apply {
                    makeVisible()
                    // setListener(null) clears the hide listener still attached to this view's
                    // animator; without it, that listener's end callback would set the view gone
                    // after the fade-in.
                    animate().alpha(1f).setDuration(200).setListener(null)
                }
            }
            // The flag flips as soon as the animation starts, so a second tap during a fade
            // reverses the direction at once.
            isRecentPaymentShown = !isRecentPaymentShown
            // The button's selected state follows the flag.
            requireView().findViewById<ImageButton>(R.id.imgBtnSelected).setSelected(isRecentPaymentShown)
        }
        // 戻るボタン
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            (parentFragment as? TalveTorContainerFragment)?.hideSplitsSheet()
            (activity as? BaseActivity)?.superOnBackPressed()
        }

        // 内容修正ボタン
        requireView().findViewById<TextView>(R.id.tvContentModify).onClickWithAvoidRapidAction {
            (activity as? BaseActivity)?.superOnBackPressed()
        }

        // 内訳表示ボタン
        requireView().findViewById<TextView>(R.id.tvBreakDownDisPlayBottomSheet).onClickWithAvoidRapidAction {
            (parentFragment as? TalveTorContainerFragment)?.showSplitsBreakdown()
        }
        // 続行ボタン
        requireView().findViewById<TextView>(R.id.tvContinue).onClickWithAvoidRapidAction {
            // A new dialog is built on each tap and overwrites the field, so later dismiss calls
            // target the most recent one.
            dialog = PreCautionCheckDialog.newInstance(
                isFromInstallment = true,
                title = getString(R.string.preCautionCheckInstallmentDialogTitle),
                description = getString(R.string.preCautionCheckInstallmentDialogDescription),
                upperTitle = getString(R.string.preCautionCheckInstallmentDialogBtnConfirm),
                bottomTitle = getString(R.string.preCautionCheckInstallmentDialogBtnCancel)
            )

            // The request is sent only when simulateId is non-null and requestInstallChange
            // returns a non-null stream. Its results go to handleChangeResponse and its errors go
            // to showError.
            dialog.upperAction = {
                viewModel.installChangeSimulation.simulateId?.let {
                    viewModel.requestInstallChange(it)?.observeOnUiThread()?.subscribe(
                        { res -> handleChangeResponse(res) },
                        { err -> showError(err) }
                    )
                }
            }

            // Cancel dismisses the dialog and asks the parent to pop back to the simulation
            // screen.
            dialog.bottomAction = {
                dialog.dismiss()
                (parentFragment as? TalveTorContainerFragment)?.popToSimulation()
            }

            dialog.show(childFragmentManager, "javaClass")
        }
    }
    /**
     * resultCode is compared case-sensitively (ignoreCase false); a code that matches neither
     * SUCCESS nor FAILURE changes nothing on screen.
     */
    private fun handleChangeResponse(response: PinchInstallChangeResponse) {
        if (response.resultCode.equals(
                ApiResultStatus.SUCCESS.code,
                false
            )
        ) {
            // The session id is saved before the dialog is dismissed and the completion screen is
            // shown; a null id skips the save.
            response.loginSessionId?.let { viewModel.saveSessionId(it) }
            dialog.dismiss()
            (parentFragment as? TalveTorContainerFragment)?.showApplicationComplete()
            KarteTracker.trackScreenViewWithIam(
                viewName = "acme_lifeapp_pinch_CompletedChangeSplits",
                screenName = "acme_lifeapp_ピンチ回避_分割変更確定"
            )
        } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code, false)) {
            (activity as? BaseActivity)?.showErrorDialog(
                response.detailCode,
                response.errorMessage
            ) {
                // The block handed to showErrorDialog shows a one-button alert whose close action
                // passes detailCode to the parent.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        (parentFragment as? TalveTorContainerFragment)?.handleErrorCode(response.detailCode)
                    }
                )
            }
        }
    }

    private fun bindSimulationDetails() {
        // Sets the selected states of the breakdown and continue buttons before the data is bound.
        requireView().findViewById<ImageButton>(R.id.imgBtnSelected).setSelected(isRecentPaymentShown)
        requireView().findViewById<TextView>(R.id.tvContinue).setSelected(true)
        // 分割情報をBindするメソッド
        bindInstallmentInfo()
        // Every remaining field comes from installChangeSimulation, so this must run after
        // setupSimulationList has copied the parent's simulation.
        val response = viewModel.installChangeSimulation
        response.paymentDetailInfo?.let { bindPaymentAmounts(it) }
        // The second format argument joins the end date and end time with a space. paymentDate is
        // formatted with the pattern pair ("M", "yyyyMMdd"), the end date with ("M/d", "yyyyMMdd")
        // and the end time with ("H:mm", "HHmm").
        requireView().findViewById<TextView>(R.id.tvTitleInfoDeadLine).text = getString(
            R.string.talveTorTitleInfoDeadLine,
            response.paymentDate?.convertStringDateToAnotherFormat("M", "yyyyMMdd"),
            "${response.revolveChangeEndDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")} ${response.revolveChangeEndTime?.convertStringDateToAnotherFormat("H:mm", "HHmm")}"
        )
        requireView().findViewById<TextView>(R.id.tvPaymentDate).text = getString(
            R.string.talveTorPaymentDate,
            response.paymentDate?.convertStringDateToAnotherFormat("yyyy/M/d","yyyyMMdd")
        )
        // totalAmount is parsed to Long for formatYen, so a non-numeric value leaves the view as
        // it was. revolveLimitAmount stays a string and goes to formatMoneyString.
        response.totalAmount?.toLongOrNull()?.let {
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentTotalAmount).text = NumberFormatter.formatYen(it)
        }
        response.revolveLimitAmount?.let {
            requireView().findViewById<AutofitTextView>(R.id.tvRevolveLimitAmount).text = NumberFormatter.formatMoneyString(it)
        }
    }
    /**
     * Stores the list in the repository, refreshes the chart, and then sets the visibility and
     * label of the More controls.
     */
    private fun updateMoreButton(
        simulationPaymentList: List<SimulatedPaymentInfo>,
        paymentChangeContinueFlag: String?,
        paymentAllContinueFlag: String?
    ) {
        // Update the repository and adapter
        viewModel.simulatedPaymentList = simulationPaymentList
        adapter.notifyDataSetChanged()

        // Check button visibility
        if ((isPaymentAll && paymentAllContinueFlag == "1" && simulationPaymentList.size >= 6) ||

            (!isPaymentAll && paymentChangeContinueFlag == "1" && simulationPaymentList.size >= 6)
        ) {
            requireView().findViewById<ImageView>(R.id.imgMore).makeVisible()
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeVisible()

            // Update "More" button text
            requireView().findViewById<TextView>(R.id.tvMoreDate).text =
                getString(
                    R.string.talveTorSimulationChartMore,
                    simulationPaymentList[5].pmtDate?.getNextDateMonthOfDateInput()?.let {
                        // The label uses the sixth entry (index 5, which the size check
                        // guarantees), taking the month after its pmtDate in year/month form.
                        it.convertStringDateToAnotherFormat("yyyy/M",
                            "yyyyMMdd"
                        )
                    }
                )
        } else {
            requireView().findViewById<ImageView>(R.id.imgMore).makeGone()
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeGone()
        }
    }

    private fun bindInstallmentInfo() {
        // Nothing is bound when installPaymentInfo is null.
        viewModel.installChangeSimulation.installPaymentInfo?.let { data ->
            requireView().findViewById<TextView>(R.id.tvPaymentMonth).text = getString(
                R.string.talveTorTitlePaymentMonth,
                data.paymentTime
            )

            // The fee is parsed once and written to both the fee amount and the fee title line;
            // text that does not parse skips both.
            data.totalFeeAmount?.toLongOrNull()?.let {
                requireView().findViewById<AutofitTextView>(R.id.tvTotalFeeAmount).text =
                    NumberFormatter.formatYen(it)
                requireView().findViewById<TextView>(R.id.tvNorroDexFee).text =
                    getString(
                        R.string.talveTorTitleNorroDexFee,
                        NumberFormatter.formatYen(it)
                    )
            }
            // totalAmount and totalPrincipleAmount stay strings and go through formatMoneyString,
            // unlike the fee above.
            data.totalAmount?.let {
                requireView().findViewById<AutofitTextView>(R.id.tvInstallTotalAmount).text = NumberFormatter.formatMoneyString(it)
            }
            data.totalPrincipleAmount?.let {
                requireView().findViewById<AutofitTextView>(R.id.tvTotalPrincipleAmount).text =
                    NumberFormatter.formatMoneyString(it)
            }
        }
    }

    /**
     * Binds seven amount rows through bindAmount, so each row hides itself when its value is null
     * or "0".
     */
    private fun bindPaymentAmounts(data: PaymentAmountInfo) {
        data.run {
            bindAmount(
                requireView().findViewById<AutofitTextView>(R.id.tvShoppingBnsAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingBnsAmt),
                pmtShoppingDivBonusAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvShoppingOneAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingOneAmt),
                pmtShoppingOneAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvShoppingBfrBnsAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingBfrBnsAmt),
                pmtShoppingInstallBonusAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvShoppingRevoAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingRevoPayment),
                pmtShoppingResolveAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvCashingOneAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlCashingOneAmt),
                pmtCashingOneAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvCashingRevoAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlCashingRevoAmt),
                pmtCashingResolveAmt
            )
            bindAmount(
                requireView().findViewById<TextView>(R.id.tvTotalAmtPayment),
                requireView().findViewById<RelativeLayout>(R.id.rlTotalAmt),
                pmtOtherTotalAmt
            )
        }
    }

    /**
     * Only null or exactly "0" hides the row. "12000" shows it with formatYen(12000), and "00"
     * shows a formatted zero. "abc" shows the row but leaves its text unchanged, because
     * toLongOrNull returns null.
     */
    private fun bindAmount(textView: TextView, payLayout: RelativeLayout, value: String?) {
        if (value == null || value == "0") {
            payLayout.makeGone()
        } else {
            payLayout.makeVisible()
            value.toLongOrNull()?.let { textView.text = NumberFormatter.formatYen(it) }
        }
    }

    private fun showError(e: Throwable) {
        // Errors that are not ApiException, and connection timeouts, end here with no alert.
        val apiException = e as? ApiException ?: return
        if (apiException.code == EPOSCommonHttpError.CONNECTION_TIMEOUT.code) { return }
        // isTitleHidden follows the activity's isNoNetworkError for the code and falls back to
        // false when the activity is not a BaseActivity.
        showErrorAlertOneButton(
            message = apiException.errorMessage,
            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false
        )
    }

    /**
     * Resuming does nothing here; the views are bound only in onViewCreated.
     */
    override fun refreshOnResume() {
        // no-op
    }

    companion object {
        private const val KEY_PAYMENT_ALL = "key_payment_all"

        /**
         * Stores isPaymentAll under KEY_PAYMENT_ALL. onViewCreated reads it back with a default of
         * false, so a fragment created without arguments runs in change-payment mode.
         */
        fun newInstance(isPaymentAll: Boolean): TalveTorConfirmationInstallmentFragment =
            TalveTorConfirmationInstallmentFragment().apply {
                arguments = bundleOf(KEY_PAYMENT_ALL to isPaymentAll)
            }
    }
}
