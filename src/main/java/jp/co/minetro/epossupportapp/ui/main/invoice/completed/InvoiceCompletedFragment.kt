/*
 * Shows the outcome of an invoice payment registration and lets the user leave the screen. The
 * response is packed into the arguments by create, stored in the repository in onCreate, and read
 * back in onViewCreated, where showCompletionState picks the completed or incomplete layout. On
 * success, showResult fills in the amounts, date and payment method, and showInstallmentDetails
 * adds data taken from the parent InvoiceContainerFragment. After that, click listeners are wired
 * up, and onBackStateChanged sends a screen-view event that matches the same result code.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.completed

import app.analytics.KarteTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.airbnb.lottie.LottieAnimationView

import app.invoice2.InvoicePaymentRepository
import app.invoice2.InvoicePaymentRepositoryImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getDatePaymentTerm
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.reading.PaymentReadingConfirmFragment
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView

import me.grantland.widget.AutofitTextView

import app.util.NumberFormatter

/**
 * 請求書払い_支払完了画面
 */
class InvoiceCompletedFragment : BaseFragment() {

    /**
     * The argument key is shared by create, which writes the response, and onCreate, which reads
     * it back.
     */
    companion object {
        private const val KEY_RESULT_COMPLETED = "KEY_RESULT_COMPLETED"

        /**
         * A null response is stored as is, so the screen falls through to the incomplete branch
         * and no error dialog is shown.
         */
        fun create(info: InvoicePaymentRegistrationResponse?): InvoiceCompletedFragment {
            val fragment = InvoiceCompletedFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_RESULT_COMPLETED, info)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built lazily on first access, which is in onCreate; requireContext means it must not be
     * touched before the fragment is attached. It holds the registration response for the whole
     * screen, and every later read goes through getResult.
     */
    private val viewModel: InvoicePaymentRepository by lazy {
        InvoicePaymentRepositoryImpl(LocalRepository(requireContext()))
    }

    /**
     * Must run after the view exists, because every lookup uses requireView.
     */
    private fun setupClickListeners() {
        // 折り畳み
        requireView().findViewById<TextView>(R.id.tvTitleDetails).disableMultipleClick {
            // A fading-out list still counts as visible until its animation ends, so a second tap
            // during the fade starts another fade-out instead of reopening the list.
            if (requireView().findViewById<LinearLayout>(R.id.llAllPayment).isVisible) {
                // アニメーションで非表示（画面から消す）
                requireView().findViewById<LinearLayout>(R.id.llAllPayment).animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Hiding waits until alpha reaches 0 so the fade can be seen before
                            // the layout collapses.
                            requireView().findViewById<LinearLayout>(R.id.llAllPayment).makeGone()
                        }
                    })
            } else {
                // The view is made visible before the alpha animation starts; otherwise a fade-in
                // would run on a view that is gone.
                requireView().findViewById<LinearLayout>(R.id.llAllPayment).makeVisible()
                requireView().findViewById<LinearLayout>(R.id.llAllPayment).animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(null) // 非表示時のリスナーを解除
            }
            // The selected state flips on every tap, whichever branch ran, so it stays paired with
            // the open or closed state of the list.
            requireView().findViewById<TextView>(R.id.tvTitleDetails).isSelected = !requireView().findViewById<TextView>(R.id.tvTitleDetails).isSelected
        }

        // トップ画面に移動
        requireView().findViewById<TextView>(R.id.tvHome).disableMultipleClick {
            (activity as? MainActivity)?.let { mainActivity ->
                mainActivity.onMenuSelected(MenuContainer.HOME.value)
                // The refresh flag is set after switching to home so the home screen reloads data
                // that this payment may have changed.
                mainActivity.setRefreshRequired(true)
            }
        }

        // The incomplete layout has its own home button with the same action, because only one of
        // the two layouts is visible at a time.
        requireView().findViewById<TextView>(R.id.tvHomeIncomplete).disableMultipleClick {
            (activity as? MainActivity)?.let { mainActivity ->
                mainActivity.onMenuSelected(MenuContainer.HOME.value)
                mainActivity.setRefreshRequired(true)
            }
        }

        // Pops the parent's child stack back to the confirmation fragment, which is found by its
        // class name, so the user can start another payment.
        requireView().findViewById<TextView>(R.id.tvContinuePayment).disableMultipleClick {
            val fragmentClassName = PaymentReadingConfirmFragment::class.java.name
            (parentFragment as? InvoiceContainerFragment)?.popChildFragment(fragmentClassName)
        }

        // Uses a safe call on the lookup, so a layout without this header simply gets no listener.
        requireView().findViewById<InvoiceHeaderView>(R.id.ivcHeader)?.onUsageHistoryClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
        }

        // webviewリンク
        requireView().findViewById<TextView>(R.id.tvCardSetting).disableMultipleClick {
            (parentFragment as? InvoiceContainerFragment)?.openWebView(viewModel.getUrl().orEmpty(), true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_invoice_complete, container, false)


    /**
     * Reading the arguments here, before the view is created, means the result is already set when
     * onViewCreated needs it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            viewModel.setResult(it.getParcelable(KEY_RESULT_COMPLETED))
        }
    }

    /**
     * The completion state is drawn before the listeners are attached; the listeners do not depend
     * on which layout is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCompletionState()
        setupClickListeners()
    }

    /**
     * Called only from the success branch; a null result leaves every field at its layout default.
     */
    private fun showResult() {
        viewModel.getResult()?.apply {
            // Set values
            requireView().findViewById<AutofitTextView>(R.id.tvContractDate).text = contractDate?.convertStringDateToAnotherFormat(
                "yyyy/M/d H:mm:ss", "yyyyMMddHHmmss"
                )
            // Request, tax and fee come from the parent's invoice data, not from the response, and
            // they are skipped when the parent is not an InvoiceContainerFragment or has no data.
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView)
                .setBillingValues(affstrName,necessFund)
            (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.apply {
                requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView).setRequestTaxAndFee(
                    requestAmount = billingAmt,
                    tax = incCnsmptnTax,
                    administratorFee = handlingCharge
                )
            }

            // ポイント・手数料の行の表示切替
            requireView().findViewById<LinearLayout>(R.id.llSub2).handleVisibilityGone(usePoint != null && (usePoint?.toLongOrNull() ?: 0L) >= 0L)
            // A value that does not parse counts as 0 and so still shows its row; a negative
            // number hides it. For example, usePoint "-5" hides the point row, while "abc" shows
            // it with 0. The commission row also needs a non-blank string.
            requireView().findViewById<LinearLayout>(R.id.llCommission).handleVisibilityGone(!divideIntr.isNullOrBlank() && (divideIntr?.toLongOrNull() ?: 0L) >= 0L)
            // 手数料
            requireView().findViewById<TextView>(R.id.tvCommission).text = NumberFormatter.formatYen(divideIntr?.toLongOrNull() ?: 0L)
            // クレジットご利用金額
            requireView().findViewById<TextView>(R.id.tvAmount).setMoneyOrPoint(creditAmt)
            // ポイントご利用金額
            requireView().findViewById<TextView>(R.id.tvUsePoint).text = NumberFormatter.formatPoints((usePoint?.toLongOrNull() ?: 0L).toString())

            // 支払い期限
            if (pmtDate.isNullOrBlank()) {
                // Nếu rỗng hoặc là khoảng trắng (blank) thì ẩn đi
                requireView().findViewById<LinearLayout>(R.id.llDateDetail).makeGone()
            } else {
                // A non-blank date makes its row visible again, so the row's state always follows
                // pmtDate.
                requireView().findViewById<LinearLayout>(R.id.llDateDetail).makeVisible()
                requireView().findViewById<TextView>(R.id.tvPaymentDate)
                    .text = pmtDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            }

            // 支払い方法
            requireView().findViewById<TextView>(R.id.tvPaymentMethod).text = pmtWay?.let { describePaymentWay(it) }

            // Only installment payments show the installment block; for every other method it is
            // hidden.
            if (pmtWay == PaymentMethod.INSTALL_PAYMENT.value) {
                showInstallmentDetails()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llPayment).makeGone()
            }
        }
    }

    /**
     * Show error
     */
    private fun showError(result: InvoicePaymentRegistrationResponse?) {
        // A null response shows nothing. Otherwise the detail code is tracked (empty when missing)
        // before the one-button alert appears.
        result?.let {
            KarteTracker.trackErrorDialog(it.detailCode.orEmpty())
            showErrorAlertOneButton(
                message = it.errorMessage,
                buttonText = getString(R.string.errorAlertCloseTitle)
            )
        }
    }

    /**
     * 処理結果に応じて完了・未完了を表示する
     */
    private fun showCompletionState() {
        // The animation is posted 300 ms later in both branches. playAnimation reads the
        // fragment's view again, so if the view is destroyed by then it does nothing.
        Handler().postDelayed({
            playAnimation(this)
        }, 300)
        // The nullable equals is false when the result or its code is null, so a missing response
        // takes the error branch.
        if (viewModel.getResult()?.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // 完了
            requireView().findViewById<TextView>(R.id.ivcScreenTitle).text = getString(R.string.invoicePaymentCompletedTitle)
            requireView().findViewById<ConstraintLayout>(R.id.ctCompleted).makeVisible()
            requireView().findViewById<ConstraintLayout>(R.id.ctInCompleted).makeGone()
            // Vibration happens only on success.
            vibrate()
            showResult()
        } else {
            // エラー発生
            showError(viewModel.getResult())
            requireView().findViewById<ConstraintLayout>(R.id.ctCompleted).makeGone()
            requireView().findViewById<ConstraintLayout>(R.id.ctInCompleted).makeVisible()
            requireView().findViewById<TextView>(R.id.ivcScreenTitle).text = getString(R.string.invoicePaymentInCompletedTitle)
        }
    }

    /**
     * A null context, or a service that is not a Vibrator, skips the call. Otherwise a single 300
     * ms pulse runs at the default amplitude.
     */
    private fun vibrate() {
        context?.getSystemService(Context.VIBRATOR_SERVICE)
            .let {
                if (it is Vibrator) {
                    it
                } else {
                    null
                }
            }?.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * Shows the block first, then fills it only when the parent supplies invoice data; otherwise
     * the fields keep their layout text.
     */
    private fun showInstallmentDetails() {
        requireView().findViewById<LinearLayout>(R.id.llPayment).makeVisible()
        (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.apply {
            // 支払い開始月
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentStart).text = invoiceInstallment?.pmtStart ?: ""

            // 1回支払額
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentAmount1).setMoneyOrPoint(invoiceInstallment?.firstDividPmt)

            // 分割回数の指定
            val isOriginTwoDividePayment = (this.divideCntSelected?.toIntOrNull() ?: 0) == 2 // オリジナルでの２分割払い時

            // divideCntSelected is parsed as an integer, and a blank or non-numeric value becomes
            // 0 and takes the else branch. Only exactly 2 uses the fixed title and shows pmtEnd
            // alone as the term.
            if (isOriginTwoDividePayment) {
                requireView().findViewById<AutofitTextView>(R.id.tvPaymentTermTitle).text = getString(R.string.invoicePaymentChangeConfirmationContentDetailsSubTitle6)
                requireView().findViewById<AutofitTextView>(R.id.tvPaymentTerm).text =
                    invoiceInstallment?.pmtEnd ?: ""
            } else {
                // The title is built with the selected count formatted with commas.
                requireView().findViewById<AutofitTextView>(R.id.tvPaymentTermTitle).text = getString(R.string.invoicePaymentChangeConfirmationContentDetailsSubTitle6Install,
                    this.divideCntSelected?.toNumberWithCommas())

                // A range is built only when both ends are present; getDatePaymentTerm is skipped
                // if the context is null, which leaves the text null.
                if (!invoiceInstallment?.secondPaymentStart.isNullOrBlank() && !invoiceInstallment?.pmtEnd.isNullOrBlank()) {
                    requireView().findViewById<AutofitTextView>(R.id.tvPaymentTerm).text =context?.getDatePaymentTerm(
                        invoiceInstallment?.secondPaymentStart ?: "",
                        invoiceInstallment?.pmtEnd ?: ""
                    )
                } else {
                    // With one end missing, the present value is shown alone: for example, a
                    // missing secondPaymentStart and a pmtEnd of "X" give "X".
                    requireView().findViewById<AutofitTextView>(R.id.tvPaymentTerm).text = "${invoiceInstallment?.secondPaymentStart ?: ""}${invoiceInstallment?.pmtEnd ?: ""}"
                }
            }

            // 2回目以降の支払額
            requireView().findViewById<AutofitTextView>(R.id.tvPaymentAmount2).setMoneyOrPoint(invoiceInstallment?.contnDividPmt)
        }
    }

    /**
     * Maps the response code to a label, for example a pmtCnt of "3" with the installment code
     * gives "3" followed by the installment name. Unknown codes give an empty string.
     */
    private fun describePaymentWay(pmtWay: String): String {
        return when (pmtWay) {
            PaymentMethod.ONE_TIME_PAYMENT.value -> PaymentMethod.ONE_TIME_PAYMENT.methodName
            PaymentMethod.INSTALL_PAYMENT.value -> "${viewModel.getResult()?.pmtCnt ?: ""}${PaymentMethod.INSTALL_PAYMENT.methodName}"
            PaymentMethod.REVOLVING_PAYMENT.value -> PaymentMethod.REVOLVING_PAYMENT.methodName
            else -> ""
        }
    }

    /**
     * This screen has no navigation control.
     */
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Nothing reloads on resume; the screen only shows the response it was created with.
     */
    override fun refreshOnResume() { }

    /**
     * Track the screen event for the payment result
     */
    override fun onBackStateChanged(isActive: Boolean) {
        // isActive is not checked, so the event is sent on every back-state change. A null result
        // sends nothing.
        viewModel.getResult()?.apply {
            // This comparison matches the one in showCompletionState, so the tracked screen is the
            // same as the layout shown.
            if (this.resultCode == ApiResultStatus.SUCCESS.code) {
                KarteTracker.trackKarteScreenView("epos_lifeapp_invoice_PaymentCompleted", "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u652f\u6255\u5b8c\u4e86")
            } else {
                KarteTracker.trackKarteScreenView("epos_lifeapp_invoice_PaymentIncomplete", "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u652f\u6255\u672a\u5b8c\u4e86")
            }
        }
    }

    /**
     * Uses a safe call on view, so a call made after the view is destroyed does nothing.
     */
    private fun playAnimation(fragment: InvoiceCompletedFragment) {
        fragment.view?.findViewById<LottieAnimationView>(R.id.lottieView)?.playAnimation()
    }
}
