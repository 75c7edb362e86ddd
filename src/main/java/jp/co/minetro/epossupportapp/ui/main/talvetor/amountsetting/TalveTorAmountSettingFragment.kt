/*
 * Screen where the user enters an amount, in thousands of yen, and starts a pinch simulation. When
 * the view is created, observeData asks PinchStartUseCase for start info. A successful response
 * fills totalAmount and unchangeableAmount, shows the breakdown of unchangeable payments and opens
 * a note dialog. Each time the amount field loses focus, the input is checked against the total,
 * the 3,000,000 cap and the unchangeable amount; the check sets the error text and enables tvNext
 * only on PASS. The parent TalveTorContainerFragment receives the amount for the simulation and
 * also handles back and error navigation. pinchFlag on the use case decides whether returning to
 * this screen is tracked.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.amountsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.pinch.PinchStartUseCase
import app.util.NumberFormatter

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PaymentUnchangeableInfo
import jp.co.minetro.epossupportapp.data.model.TalveTorAmountValidation
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchStartInfoResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment

import kotlinx.android.synthetic.main.fragment_pinch_clear_amount_setting.*

class TalveTorAmountSettingFragment : BaseFragment() {
    // Total payment amount in yen, parsed from the start-info response; it stays 0 until a
    // successful response arrives, so until then any non-zero entry fails with MORE_TOTAL_AMOUNT.
    private var totalAmount: Long = 0
    // Unchangeable amount in yen from the start-info response; an entry must be strictly greater
    // than this to pass, and a non-zero value shows the unchangeable row.
    private var unchangeableAmount: Long = 0
    // Created on first access, which is onCreate, so pinchFlag is set before any view or request
    // code reads it.
    private val viewModel by lazy {
        PinchStartUseCase(EposRepository())
    }

    // Written only by validateAmount and read by getValidationMessage for MORE_TOTAL_AMOUNT, so
    // validation must run before the message is built.
    private var limitAmount = 0L

    // Holds the dispose action for the start-info request; onDestroyView invokes it and clears it.
    private var disposeStartInfo: (() -> Unit)? = null

    companion object {
        /**
         * Puts the flag in the arguments Bundle so it survives fragment re-creation; onCreate
         * reads it back under the same key.
         */
        fun create(openFromDorveLinDetailOrUsageStatement: Boolean): TalveTorAmountSettingFragment {
            val fragment = TalveTorAmountSettingFragment()
            val args = Bundle()
            args.putBoolean(
                "KEY_OPEN_FROM_EPO_HOUSE_DETAIL_OR_USAGE_STATEMENT",
                openFromDorveLinDetailOrUsageStatement
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.ARROW_LEFT

    override fun refreshOnResume() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument defaults to false, the same as a screen not opened from the detail or
        // usage statement.
        val openFromDorveLinDetailOrUsageStatement = arguments?.getBoolean(
            "KEY_OPEN_FROM_EPO_HOUSE_DETAIL_OR_USAGE_STATEMENT"
        ) ?: false

        // pinchFlag suppresses the screen-view event in onBackStateChanged. submitAmount and the
        // change-payment link clear it before navigating away, so a later return is tracked.
        viewModel.pinchFlag = openFromDorveLinDetailOrUsageStatement

    }

    override fun onBackStateChanged(inBackStack: Boolean) {
        // Tracks only when the fragment leaves the back stack and pinchFlag is false. The first
        // display is tracked by the start-info callbacks instead.
        if (!inBackStack && !viewModel.pinchFlag) {
            KarteTracker.trackScreenViewWithIam(
                viewName = "epos_lifeapp_pinch_InputAmount",
                screenName = "epos_lifeapp_ピンチ回避_金額入力"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pinch_clear_amount_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Input setup, then the data request, then the listeners. Every step reads synthetic view
        // properties, so none of them can move before onViewCreated.
        setupAmountInput()
        observeData()
        setupClickListeners()
    }

    override fun onDestroyView() {
        // Disposing stops handleStartResponse and handleStartError from running after the view is
        // gone, because both of them touch views.
        disposeStartInfo?.invoke()
        disposeStartInfo = null
        super.onDestroyView()
    }

    private fun setupAmountInput() {
        etAmount.imeOptions = EditorInfo.IME_ACTION_DONE
        // The hint starts in the light color. onAmountFocusChanged darkens it on focus and
        // restores it only when the field is left empty.
        tvAmountHint.setTextColor(resources.getColor(R.color.colorFrenchGray, null))
    }

    private fun handleStartResponse(pinchStartInfoResponse: PinchStartInfoResponse) {
        // Only SUCCESS and FAILURE codes are handled. Any other resultCode leaves the screen
        // unchanged, without tracking or a dialog.
        when (pinchStartInfoResponse.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_pinch_InputAmount",
                    screenName = "epos_lifeapp_ピンチ回避_金額入力"
                )

                // A null amount is read as "0", so a missing total makes every non-empty entry
                // fail with MORE_TOTAL_AMOUNT.
                totalAmount = (pinchStartInfoResponse.pmtTotalAmt ?: "0").toLong()
                unchangeableAmount = (pinchStartInfoResponse.pmtUnchangeableAmt ?: "0").toLong()
                showAmounts(pinchStartInfoResponse)
                // The note dialog is shown only on success, after the amounts are on screen.
                showNoteDialog(pinchStartInfoResponse.pmtDate)
            }
            ApiResultStatus.FAILURE.code -> {
                KarteTracker.trackScreenViewWithIam(
                    viewName = "epos_lifeapp_pinch_InputAmount",
                    screenName = "epos_lifeapp_ピンチ回避_金額入力"
                )

                (activity as? BaseActivity)?.showErrorDialog(
                    detailCode = pinchStartInfoResponse.detailCode,
                    message = pinchStartInfoResponse.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = pinchStartInfoResponse.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            // Runs when the fallback alert is closed and passes the detail code to
                            // the container for its own handling.
                            showDetailMessage(errorCode = pinchStartInfoResponse.detailCode)
                        }
                    }
                )
            }
        }
    }

    // Both failure paths track the screen view too, so it is recorded once the request finishes,
    // whatever the outcome.
    private fun handleStartError(throwable: Throwable) {
        KarteTracker.trackScreenViewWithIam(
            viewName = "epos_lifeapp_pinch_InputAmount",
            screenName = "epos_lifeapp_ピンチ回避_金額入力"
        )

        (throwable as? ApiException)?.let {
            // Only ApiException produces an alert. Any other throwable is tracked and nothing else
            // happens. The title is hidden for codes the activity treats as no-network errors, and
            // OK leaves the screen through goBackOrClose.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
                onOkButtonClick = {
                    goBackOrClose()
                }
            )
        }
    }

    private fun setupClickListeners() {
        imgBack.onClickWithAvoidRapidAction {
            (activity as? BaseActivity)?.let {
                // The keyboard is hidden and an event is emitted on RxBus before the activity's
                // own back handling runs.
                it.hideKeyboard(it)
                RxBus.behavior(Any())
                it.superOnBackPressed()
            }
        }

        llContainerUnchangeableAmount
            .onClickWithAvoidRapidAction(500) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_pinch_InputAmount",
                    "epos_lifeapp_ピンチ回避_金額入力",
                    "epos_lifeapp_pinch_SimulationTopPulldown",
                    "ピンチ回避シミュレーションTOP変更不可タップ"
                )

                // Tapping the row toggles the detail panel, and the arrow's selected state follows
                // the panel's visibility.
                if (clContainerUnchangeable.visibility == View.VISIBLE) {
                    imgUnchangeableArrow.isSelected =
                        false
                    clContainerUnchangeable.makeGone()
                } else {
                    imgUnchangeableArrow.isSelected =
                        true
                    clContainerUnchangeable.makeVisible()
                }
            }

        // Tapping the open panel itself collapses it and resets the arrow.
        clContainerUnchangeable
            .onClickWithAvoidRapidAction(500) {
                imgUnchangeableArrow.isSelected =
                    false
                clContainerUnchangeable.makeGone()
            }

        // Validation happens only on focus changes. The null check skips the callback if focus
        // changes after the synthetic view is no longer available.
        etAmount.onFocusChanged = { hasFocus ->
            if (etAmount != null) {
                onAmountFocusChanged(hasFocus)
            }
        }

        tvNext.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_pinch_InputAmount",
                "epos_lifeapp_ピンチ回避_金額入力",
                "epos_lifeapp_SimulationStart",
                "ピンチ回避シミュレーション開始"
            )

            onNextClick()
        }

        tvChangePaymentLink
            .onClickWithAvoidRapidAction {
                // Clears pinchFlag so that returning from the cash-payment change menu is tracked
                // in onBackStateChanged.
                viewModel.pinchFlag = false

                (parentFragment as? TalveTorContainerFragment?)
                    ?.showCashPaymentChangeMenu()
            }
    }

    private fun observeData() {
        // Forwards each status value from the use case to the base fragment's activity flag, on
        // the UI thread.
        viewModel.statusSubject
            .observeOnUiThread()
            .subscribe { isActivity ->
                setActivityFlag(isActivity)
            }

        // Empty strings are sent as uuid and session id when the host is not a BaseActivity.
        // Results are delivered on the UI thread.
        val startInfoDisposable = viewModel.requestPinchStartInfo(
            uuid = (activity as? BaseActivity)?.getDeviceUuid() ?: "",
            loginSessionId = (activity as? BaseActivity)?.getStoredSessionId() ?: ""
        )
            .observeOnUiThread()
            .subscribe({
                handleStartResponse(it)
            }, {
                handleStartError(it)
            })
        disposeStartInfo = { startInfoDisposable.dispose() }
    }

    private fun onAmountFocusChanged(hasFocus: Boolean) {
        // On focus loss, the single validation result drives the button state, the error text and
        // the hint color. On focus gain, only the hint is darkened.
        if (!hasFocus) {
            validateAmount().also {
                setNextEnabled(it)
                showErrorMessage(getValidationMessage(it))

                if (it == TalveTorAmountValidation.EMPTY) {
                    tvAmountHint
                        .setTextColor(resources.getColor(R.color.colorFrenchGray, null))
                }
            }
        } else {
            tvAmountHint
                .setTextColor(resources.getColor(R.color.colorGray, null))
        }
    }

    private fun getValidationMessage(validation: TalveTorAmountValidation): String {
        return when (validation) {
            // EMPTY and each limit case map to a message. PASS falls to the else branch, and
            // showErrorMessage hides the error area for its empty string.
            TalveTorAmountValidation.EMPTY -> getString(R.string.talveTorAmountSettingErrorEmpty)
            // The cap message always shows 3,000,000 yen. The total-amount message shows
            // limitAmount, which validateAmount set to totalAmount.
            TalveTorAmountValidation.MORE_MAX_AMOUNT -> "${
                NumberFormatter.formatYen(3000000L)
            }${getString(R.string.talveTorAmountSettingErrorMoreMax)}"
            TalveTorAmountValidation.MORE_TOTAL_AMOUNT -> "${
                NumberFormatter.formatYen(limitAmount)
            }${getString(R.string.talveTorAmountSettingErrorMoreTotalAmount)}"
            TalveTorAmountValidation.LESS_UNCHANGEABLE_AMOUNT -> "${NumberFormatter.formatYen(unchangeableAmount)}${
                getString(R.string.talveTorAmountSettingErrorLessUnchangeable)
            }"
            else -> ""
        }
    }

    private fun setNextEnabled(validation: TalveTorAmountValidation) {
        // tvNext is enabled only by a PASS result, and only at the moment the field loses focus.
        tvNext.isEnabled =
            validation == TalveTorAmountValidation.PASS
    }

    private fun showErrorMessage(it: String) {
        if (it.isNotEmpty()) {
            llContainerError.makeVisible()
            tvErrorMessage.text = it
        } else {
            // Made invisible rather than gone, so the layout keeps its space when the error
            // clears.
            llContainerError.makeInVisible()
            tvErrorMessage.text = ""
        }
    }

    private fun validateAmount(): TalveTorAmountValidation {
        val amountText = etAmount.amountText
        if (amountText.isEmpty()) {
            return TalveTorAmountValidation.EMPTY
        }
        // The amount is entered in thousands of yen; the pinch amount is capped at 3,000,000.
        val pinchAmount = amountText.toLong() * 1000L
        return when {
            // The branches are checked in order, so an entry above both the total and the cap
            // reports MORE_TOTAL_AMOUNT. Example: with a total of 2,500,000, entering 2600 gives
            // 2,600,000 > total. With a total of 5,000,000, entering 3100 gives 3,100,000, which
            // fails only the cap.
            pinchAmount > totalAmount -> {
                limitAmount = totalAmount
                TalveTorAmountValidation.MORE_TOTAL_AMOUNT
            }
            pinchAmount > 3000000L -> {
                limitAmount = 3000000L
                TalveTorAmountValidation.MORE_MAX_AMOUNT
            }
            // The boundary is inclusive. With an unchangeable amount of 100,000, entering 100
            // gives 100,000 and is rejected, while 101 passes.
            pinchAmount <= unchangeableAmount -> TalveTorAmountValidation.LESS_UNCHANGEABLE_AMOUNT
            else -> TalveTorAmountValidation.PASS
        }
    }

    // Tracks a separate screen view for the dialog, then shows the payment date with the note text
    // through the one-button alert.
    private fun showNoteDialog(date: String?) {
        KarteTracker.trackScreenViewWithIam(
            viewName = "epos_lifeapp_pinch_StartSimulation",
            screenName = "epos_lifeapp_ピンチ回避_シミュレーション開始ダイアログ"
        )

        showErrorAlertOneButton(
            message = "${date.formatDate()}${getString(R.string.talveTorAmountSettingNoteMessage)}",
            isTitleHidden = false,
            buttonText = getString(R.string.talveTorAmountSettingNoteDialogBtnOk)
        )
    }

    private fun showAmounts(response: PinchStartInfoResponse) {
        tvPaymentGuide.text =
            "${response.pmtDate.formatDate()}${getString(R.string.talveTorAmountSettingGuide)}"

        tvTotalAmountLabel.text =
            "${response.pmtDate.formatDate()}${getString(R.string.talveTorAmountSettingTotalAmountLabel)}"

        tvTotalAmount.text =
            NumberFormatter.formatYen(totalAmount)

        tvUnchangeableAmount.text =
            NumberFormatter.formatYen(unchangeableAmount)

        // The unchangeable row and its divider appear only when unchangeableAmount is non-zero.
        if (unchangeableAmount != 0L) {
            llContainerUnchangeableAmount.makeVisible()
            viewLine1.makeVisible()
        } else {
            llContainerUnchangeableAmount.makeGone()
            viewLine1.makeGone()
        }

        showUnchangeableInfo(response.pmtUnchangeableInfo)
    }

    private fun showUnchangeableInfo(pmtUnchangeableInfo: PaymentUnchangeableInfo?) {
        // The breakdown is filled only if at least one shopping or cashing amount is non-zero.
        // Otherwise the row is disabled, so its toggle cannot be used.
        if (pmtUnchangeableInfo != null &&
            (hasShoppingUnchangeable(pmtUnchangeableInfo) || hasCashingUnchangeable(pmtUnchangeableInfo))
        ) {
            // Each amount follows the same rule: a non-zero value is formatted into its text, and
            // a zero or null value hides both the label and the value.
            if (pmtUnchangeableInfo.pmtShoppingOneAmt.isNonZeroAmount()) {
                tvShoppingOneAmount.text =
                    pmtUnchangeableInfo.pmtShoppingOneAmt.formatAmount()
            } else {
                tvShoppingOneAmountLabel.makeGone()
                tvShoppingOneAmount.makeGone()
            }

            if (pmtUnchangeableInfo.pmtShoppingDivideAmt.isNonZeroAmount()) {
                tvShoppingDivideAmount.text =
                    pmtUnchangeableInfo.pmtShoppingDivideAmt.formatAmount()
            } else {
                tvShoppingDivideAmountLabel.makeGone()
                tvShoppingDivideAmount.makeGone()
            }

            if (pmtUnchangeableInfo.pmtShoppingRevoAmt.isNonZeroAmount()) {
                tvShoppingRevoAmount.text =
                    pmtUnchangeableInfo.pmtShoppingRevoAmt.formatAmount()
            } else {
                tvShoppingRevoAmountLabel.makeGone()
                tvShoppingRevoAmount.makeGone()
            }

            if (pmtUnchangeableInfo.pmtOtherTotalAmt.isNonZeroAmount()) {
                tvOtherTotalAmount.text =
                    pmtUnchangeableInfo.pmtOtherTotalAmt.formatAmount()
            } else {
                tvOtherTotalAmountLabel.makeGone()
                tvOtherTotalAmount.makeGone()
            }

            // The shopping explanation appears only when some shopping or other amount is
            // non-zero.
            if (hasShoppingUnchangeable(pmtUnchangeableInfo)) {
                tvWhatUnchangeable.makeVisible()
            } else {
                tvWhatUnchangeable.makeGone()
            }

            if (pmtUnchangeableInfo.pmtCashingOneAmt.isNonZeroAmount()) {
                tvCashingOneAmount.text =
                    pmtUnchangeableInfo.pmtCashingOneAmt.formatAmount()
            } else {
                tvCashingOneAmountLabel.makeGone()
                tvCashingOneAmount.makeGone()
            }

            if (pmtUnchangeableInfo.pmtCashingRevoAmt.isNonZeroAmount()) {
                tvCashingRevoAmount.text =
                    pmtUnchangeableInfo.pmtCashingRevoAmt.formatAmount()
            } else {
                tvCashingRevoAmountLabel.makeGone()
                tvCashingRevoAmount.makeGone()
            }

            // The change-payment link appears only when a cashing amount is non-zero.
            if (hasCashingUnchangeable(pmtUnchangeableInfo)) {
                tvThingsUnchangeable.makeVisible()
                tvChangePaymentLink.makeVisible()
            } else {
                tvThingsUnchangeable.makeGone()
                tvChangePaymentLink.makeGone()
            }
        } else {
            llContainerUnchangeableAmount.isEnabled =
                false
        }
    }

    private fun hasCashingUnchangeable(it: PaymentUnchangeableInfo) =
        it.pmtCashingOneAmt.isNonZeroAmount() || it.pmtCashingRevoAmt.isNonZeroAmount()

    // Only null and the exact string "0" count as zero. A string such as "00" counts as non-zero.
    private fun String?.isNonZeroAmount() = this != null && this != "0"

    private fun hasShoppingUnchangeable(it: PaymentUnchangeableInfo) =
        it.pmtShoppingOneAmt.isNonZeroAmount() || it.pmtShoppingDivideAmt.isNonZeroAmount() ||
            it.pmtShoppingRevoAmt.isNonZeroAmount() || it.pmtOtherTotalAmt.isNonZeroAmount()

    // Reformats a yyyyMMdd string to the M/d pattern. A null date stays null.
    private fun String?.formatDate() =
        this?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")

    // A null amount is formatted as "0".
    private fun String?.formatAmount() =
        NumberFormatter.formatMoneyString(this ?: "0")

    private fun onNextClick() {
        // While the field has focus, no focus-loss validation has run for the current text, so it
        // is validated here. Otherwise submission relies on the tvNext state set by the last
        // focus-loss validation.
        if (etAmount.hasFocus()) {
            etAmount.hideAmountKeyboard()
            if (validateAmount() == TalveTorAmountValidation.PASS) {
                submitAmount()
            }
        } else {
            submitAmount()
        }
    }

    private fun submitAmount() {
        // Clears pinchFlag before navigating so that coming back from the simulation is tracked.
        // The parent receives the amount string and the use case's revoChangeFlag.
        viewModel.pinchFlag = false

        (parentFragment as? TalveTorContainerFragment?)?.showSimulation(
            etAmount.amountValueAsString,
            viewModel.revoChangeFlag
        )
    }

    // The error code goes to the container; the container's back-from-simulation step is its
    // completion action.
    private fun showDetailMessage(errorCode: String?) {
        (parentFragment as? TalveTorContainerFragment?)
            ?.let { containerFragment ->
                containerFragment.handleErrorCode(errorCode) {
                    containerFragment.handleBackFromSimulation()
                }
            }
    }

    // The parent decides the exit: normally its back-from-simulation step, but the activity's own
    // back handling when it was opened from the usage statement. Nothing happens if the parent is
    // not a TalveTorContainerFragment.
    fun goBackOrClose() {
        (parentFragment as? TalveTorContainerFragment?)?.let {
            if (!it.isOpenFromUsageStatement()) {
                it.handleBackFromSimulation()
            } else {
                (activity as? BaseActivity?)?.superOnBackPressed()
            }
        }
    }
}
