/*
 * Shows a confirmation screen for a revolving-payment change, built from a simulation the parent
 * container hands over, and sends the change request once the user accepts a precaution dialog.
 * onViewCreated reads the paymentAll argument, builds the repository held in viewModel, forwards
 * its loading state to the activity, then fills the chart list, binds the detail texts and wires
 * the buttons, in that order. The simulation stored in viewModel.revolveChangeSimulation is the
 * shared state every binding step reads. Tapping continue opens the dialog; its confirm action
 * sends the request, whose result goes to onRevolveChangeResult, and whose error goes to
 * showApiError.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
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
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.pinch.simulation.PinchSimulationRepository
import app.pinch.simulation.PinchSimulationRepositoryImpl
import app.talvetor.chart.SimulationChartAdapter
import app.util.NumberFormatter

class TalveTorConfirmationRevolvingFragment : BaseFragment() {

    /**
     * Chooses which simulation flag controls the "more dates" note in setupPaymentList:
     * paymentContinueFlag when true, paymentChangeFlag when false.
     */
    private var paymentAll: Boolean = false

    /**
     * Starts false, flips on each imgBtnSelected tap, and is mirrored into that button's selected
     * state so the icon matches the llRecentPayment section.
     */
    private var isRecentPaymentShown = false

    /**
     * Created in setupSimulationList before setupPaymentList calls notifyDataSetChanged on it;
     * reversing that order would hit an uninitialized lateinit.
     */
    private lateinit var adapter: SimulationChartAdapter

    /**
     * Built in onViewCreated; holds the simulation, the payment list given to the adapter, and the
     * change request.
     */
    private lateinit var viewModel: PinchSimulationRepository

    /**
     * Assigned only when tvContinueRevo is tapped; onRevolveChangeResult dismisses it, and that
     * handler runs only through the dialog's confirm action, so it is set by then.
     */
    private lateinit var dialog: PreCautionCheckDialog

    companion object Factory {
        /**
         * The key must match the one onViewCreated reads; a fragment created without this factory
         * falls back to false there.
         */
        fun newInstance(paymentAll: Boolean): TalveTorConfirmationRevolvingFragment {
            val fragment = TalveTorConfirmationRevolvingFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_payment_all", paymentAll)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pinch_clear_confirmation_revolving, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, paymentAll keeps its false default.
        arguments?.let {
            paymentAll = it.getBoolean("key_payment_all", false)
        }

        viewModel = PinchSimulationRepositoryImpl(
            localRepository = LocalRepository(requireContext()),
            talveTorRepository = PinchRepository()
        )

        // Each loading-state value is passed to setActivityFlag on the UI thread.
        viewModel.loadingState.observeOnUiThread().subscribe { setActivityFlag(it) }

        // Must run before bindDetails, since it copies the parent's simulation into
        // viewModel.revolveChangeSimulation, which bindDetails reads.
        setupSimulationList()

        bindDetails()

        setupClickListeners()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    override fun refreshOnResume() {}

    /**
     * The safe cast makes this false whenever the parent isn't a TalveTorContainerFragment.
     */
    override fun isRootScreen(): Boolean {
        return (parentFragment as? TalveTorContainerFragment)?.isBottomSheetOpen() == true
    }

    override fun onBackStateChanged(hidden: Boolean) {
        // The screen name tracked depends on whether the parent container has its
        // bottom sheet open.
        if ((parentFragment as? TalveTorContainerFragment)?.isBottomSheetOpen() == true) {
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_pinch_ConfirmNewRevolvingDetails",
                "epos_lifeapp_ピンチ回避_新規リボ内訳"
            )
        } else {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_pinch_ConfirmChangeRevolving",
                "epos_lifeapp_ピンチ回避_リボ変更確認"
            )
        }
    }

    /**
     * Only the SUCCESS and FAILURE codes are handled; any other result code leaves the screen and
     * the dialog as they are. On success, a returned session id is saved before the dialog closes
     * and the parent shows its completion view.
     */
    private fun onRevolveChangeResult(response: PinchRevolveChangeResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let {
                viewModel.saveSessionId(it)
            }

            dialog.dismiss()
            (parentFragment as? TalveTorContainerFragment)?.showApplicationComplete()

            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_pinch_CompletedChangeRevolving",
                "epos_lifeapp_ピンチ回避_リボ申し込み完了"
            )
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.showErrorDialog(
                response.detailCode,
                response.errorMessage
            ) {
                // This trailing lambda, given to showErrorDialog, builds a one-button alert whose
                // OK hands detailCode to the parent container.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        (parentFragment as? TalveTorContainerFragment)
                            ?.handleErrorCode(response.detailCode)
                    }
                )
            }
        }
    }

    private fun showApiError(throwable: Throwable) {
        // Throwables that are not ApiException return here and show nothing; a connection timeout
        // is also skipped below. The title is hidden when the activity reports a no-network error
        // for the code, and shown when the activity isn't a BaseActivity.
        val errorCode = (throwable as? ApiException)?.code ?: return
        if (errorCode != EPOSCommonHttpError.CONNECTION_TIMEOUT.code) {
            val errorMessage = throwable.errorMessage
            showErrorAlertOneButton(
                message = errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(errorCode) ?: false
            )
        }
    }

    /**
     * The parent's simulation replaces the repository's value only when the parent is the
     * container and returns non-null; otherwise the existing value stays.
     */
    private fun setupSimulationList() {
        (parentFragment as? TalveTorContainerFragment)?.getRevolvingSimulation()
            ?.let { viewModel.revolveChangeSimulation = it }

        // The adapter is built on the list as it stands now; setupPaymentList later replaces that
        // list and notifies the adapter.
        adapter = SimulationChartAdapter(viewModel.simulatedPaymentList)
        requireView().findViewById<RecyclerView>(R.id.simulationPaymentInfo).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.simulationPaymentInfo).adapter = adapter

        // With a null simulatedPaymentInfoList, setupPaymentList is skipped and the "more dates"
        // views keep their layout defaults.
        viewModel.revolveChangeSimulation.run {
            simulatedPaymentInfoList?.let { setupPaymentList(it, paymentChangeFlag, paymentContinueFlag) }
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageButton>(R.id.imgBtnSelected).onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_ConfirmChangeRevolving",
                "epos_lifeapp_ピンチ回避_リボ変更確認",
                "epos_lifeapp_pinch_RevoSimulationDispatchDetail",
                "リボ_確認画面内訳タップ"
            )

            // Hiding fades alpha to 0 over 200 ms and only sets the view gone once the fade ends,
            // so the fade is visible.
            if (isRecentPaymentShown) {
                requireView().findViewById<LinearLayout>(R.id.llRecentPayment).animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            requireView().findViewById<LinearLayout>(R.id.llRecentPayment).makeGone()
                        }
                    })
            } else {
                // Showing makes the view visible first so the fade-in can be seen;
                // setListener(null) clears the fade-out listener left on the view's animator,
                // which would otherwise hide the view when this fade ends.
                requireView().findViewById<LinearLayout>(R.id.llRecentPayment).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.llRecentPayment).animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .setListener(null)
            }

            // The flag flips as soon as the animation starts, so a quick second tap reverses the
            // direction from the new state.
            isRecentPaymentShown = !isRecentPaymentShown
            requireView().findViewById<ImageButton>(R.id.imgBtnSelected).isSelected = isRecentPaymentShown
        }

        // Back closes the parent's peek sheet before popping; the modify link below pops without
        // touching the sheet.
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            (parentFragment as? TalveTorContainerFragment)?.closePeekSheet()
            (activity as? BaseActivity)?.superOnBackPressed()
        }

        requireView().findViewById<TextView>(R.id.tvContentModify).onClickWithAvoidRapidAction {
            (activity as? BaseActivity)?.superOnBackPressed()
        }

        // Each tap builds a new dialog and replaces the field, so the result handler dismisses the
        // latest one.
        requireView().findViewById<TextView>(R.id.tvContinueRevo).onClickWithAvoidRapidAction {
            dialog = PreCautionCheckDialog.newInstance(
                false,
                title = getString(R.string.preCautionCheckRevolvingDialogTitle),
                description = getString(R.string.preCautionCheckRevolvingDialogDescription),
                upperTitle = getString(R.string.preCautionCheckRevolvingDialogBtnConfirm),
                bottomTitle = getString(R.string.preCautionCheckRevolvingDialogBtnCancel)
            )
            // Nothing is sent when simulateId is null or requestRevolveChange returns null. The
            // dialog stays open on failure or error; only success dismisses it.
            dialog.upperAction = {
                viewModel.revolveChangeSimulation.simulateId?.let { simulateId ->
                    viewModel.requestRevolveChange(simulateId)
                        ?.observeOnUiThread()
                        ?.subscribe({ onRevolveChangeResult(it) }, { showApiError(it) })
                }
            }
            // Cancel closes the dialog and returns the parent to its simulation view.
            dialog.bottomAction = {
                dialog.dismiss()
                (parentFragment as? TalveTorContainerFragment)
                    ?.popToSimulation()
            }

            // The tag is the literal string "javaClass".
            dialog.show(childFragmentManager, "javaClass")
        }

        requireView().findViewById<TextView>(R.id.tvBreakDownDisPlayBottomSheet).onClickWithAvoidRapidAction {
            (parentFragment as? TalveTorContainerFragment)?.showRevolvingBreakdown()
        }
    }

    private fun bindDetails() {
        // Syncs the toggle button with the initial false flag before any tap.
        requireView().findViewById<ImageButton>(R.id.imgBtnSelected).isSelected = isRecentPaymentShown

        // The continue button is always drawn in its selected state.
        requireView().findViewById<TextView>(R.id.tvContinueRevo).isSelected = true

        viewModel.revolveChangeSimulation.run {
            // A null paymentDetailInfo leaves the six breakdown rows at their layout defaults.
            paymentDetailInfo?.let { bindPaymentAmounts(it) }

            revolvingUseInfo?.let {
                requireView().findViewById<TextView>(R.id.revolveRow1Title).text =
                    getString(R.string.talveTorTitlePaymentMonth, it.paymentTime)

                // Amounts arrive as strings; a null or non-numeric value leaves both texts
                // unchanged. For example "12000" becomes 12000L and is formatted by
                // NumberFormatter.formatYen.
                it.paymentRemainFee?.toLongOrNull()?.let {
                    requireView().findViewById<AutofitTextView>(R.id.revolveRow2Amount).text =
                        NumberFormatter.formatYen(it)
                    requireView().findViewById<TextView>(R.id.revolveRowTitleAmount).text =
                        getString(R.string.talveTorTitleNorroDexFee, NumberFormatter.formatYen(it))
                }

                requireView().findViewById<AutofitTextView>(R.id.revolvingCourse).text =
                    it.revolvingCourseName

                it.paymentTotalAmount?.toLongOrNull()?.let {
                    requireView().findViewById<AutofitTextView>(R.id.paymentTotalAmount).text =
                        NumberFormatter.formatYen(it)
                }
                it.changeTotalAmount?.toLongOrNull()?.let {
                    requireView().findViewById<AutofitTextView>(R.id.changeTotalAmount).text =
                        NumberFormatter.formatYen(it)
                }
            }

            // Dates arrive as yyyyMMdd and times as HHmm; the deadline shows the payment date as
            // M/d, and the end date and end time joined by a space.
            requireView().findViewById<TextView>(R.id.revoDeadlineInfo).text =
                getString(
                    R.string.talveTorTitleRevoDeadlineInfo,
                    paymentDate?.convertStringDateToAnotherFormat(
                        "M/d",
                        "yyyyMMdd"
                    ),
                    "${revolvingEndDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")} ${revolvingEndTime?.convertStringDateToAnotherFormat("H:mm", "HHmm")}"
                )

            // The same payment date is shown again with the year, as yyyy/M/d.
            requireView().findViewById<TextView>(R.id.paymentDate).text =
                getString(
                    R.string.talveTorPaymentDate,
                    paymentDate?.convertStringDateToAnotherFormat(
                        "yyyy/M/d",
                        "yyyyMMdd"
                    )
                )

            // As above, only a parsable total replaces the text.
            totalAmount?.toLongOrNull()?.let {
                requireView().findViewById<AutofitTextView>(R.id.totalPaymentAmount).text =
                    NumberFormatter.formatYen(it)
            }

            simulatedRevolvingLimitAmt?.toLongOrNull()?.let {
                requireView().findViewById<AutofitTextView>(R.id.verifyRevolveFee).text =
                    NumberFormatter.formatYen(it)
            }
        }
    }

    /**
     * Stores the list, refreshes the chart, and decides the "more dates" note.
     */
    private fun setupPaymentList(
        simulatedPaymentInfoList: List<SimulatedPaymentInfo>,
        paymentChangeFlag: String?,
        paymentContinueFlag: String?
    ) {
        viewModel.simulatedPaymentList = simulatedPaymentInfoList
        adapter.notifyDataSetChanged()

        // && binds tighter than ||, so this reads as two whole conditions. The flag for the
        // current mode must be "1" and there must be at least six entries. E.g. paymentAll true,
        // paymentContinueFlag "1", 8 entries shows the note; 5 entries, or paymentChangeFlag "1"
        // alone in that mode, hides it.
        if (paymentAll && paymentContinueFlag == "1" && simulatedPaymentInfoList.size >= 6 ||
            !paymentAll && paymentChangeFlag == "1" && simulatedPaymentInfoList.size >= 6) {
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeVisible()
            requireView().findViewById<ImageView>(R.id.imgMore).makeVisible()
            // Index 5, the sixth entry, is always present here because of the size check. Its
            // pmtDate goes through getNextDateMonthOfDateInput and is then reformatted from
            // yyyyMMdd to yyyy/M.
            requireView().findViewById<TextView>(R.id.tvMoreDate).text =
                getString(
                    R.string.talveTorSimulationRevoMessage,
                    simulatedPaymentInfoList[5].pmtDate
                        ?.getNextDateMonthOfDateInput()
                        ?.convertStringDateToAnotherFormat(
                            "yyyy/M",
                            "yyyyMMdd"
                        )
                )
        } else {
            requireView().findViewById<ImageView>(R.id.imgMore).makeGone()
            requireView().findViewById<TextView>(R.id.tvMoreDate).makeGone()
        }
    }

    /**
     * Each of the six breakdown rows is shown or hidden on its own by bindAmount.
     */
    private fun bindPaymentAmounts(paymentDetailInfo: PaymentAmountInfo) {
        bindAmount(
            amountText = requireView().findViewById<AutofitTextView>(R.id.tvShoppingRevoPayment),
            layout = requireView().findViewById(R.id.rlShoppingRevoAmt),
            amount = paymentDetailInfo.pmtShoppingResolveAmt
        )

        bindAmount(
            amountText = requireView().findViewById(R.id.tvShoppingOneAmtPayment),
            layout = requireView().findViewById(R.id.rlShoppingOneAmt),
            amount = paymentDetailInfo.pmtShoppingOneAmt
        )

        bindAmount(
            amountText = requireView().findViewById(R.id.tvDivideBnsPayment),
            layout = requireView().findViewById(R.id.rlDivideBns),
            amount = paymentDetailInfo.pmtShoppingDivBonusAmt
        )

        bindAmount(
            amountText = requireView().findViewById(R.id.tvCashingOnePayment),
            layout = requireView().findViewById(R.id.rlCashingOneAmt),
            amount = paymentDetailInfo.pmtCashingOneAmt
        )

        bindAmount(
            amountText = requireView().findViewById(R.id.tvCashingRevoPayment),
            layout = requireView().findViewById(R.id.rlCashingRevoAmt),
            amount = paymentDetailInfo.pmtCashingResolveAmt
        )

        bindAmount(
            amountText = requireView().findViewById(R.id.tvTotalAmtPayment),
            layout = requireView().findViewById(R.id.rlTotalAmt),
            amount = paymentDetailInfo.pmtOtherTotalAmt
        )
    }

    // Shows the row only for a non-zero amount
    private fun bindAmount(amountText: TextView, layout: RelativeLayout, amount: String?) {
        // Only the exact string "0" counts as zero: "00" or an empty string keep the row visible.
        // E.g. "1500" shows the row with formatYen(1500, true), and null hides it.
        if (amount != null && amount != "0") {
            layout.makeVisible()
            // A visible row whose amount does not parse keeps whatever text it already had.
            amount.toLongOrNull()?.let {
                amountText.text = NumberFormatter.formatYen(it, true)
            }
        } else {
            layout.makeGone()
        }
    }
}
