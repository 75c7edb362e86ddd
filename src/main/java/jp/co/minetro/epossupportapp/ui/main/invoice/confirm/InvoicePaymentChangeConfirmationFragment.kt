/*
 * Shows a confirmation screen for an invoice payment and submits it once the user swipes a slider
 * knob to the end of its track. On creation it copies the installment flag from the arguments into
 * paymentSource, then binds amounts from the parent InvoiceContainerFragment's invoice data, using
 * either an installment or a revolving layout. The knob's touch handler moves it by changing its
 * left margin and stretches a progress bar behind it; releasing at the right end animates there
 * and calls submitPayment, while any other release animates back to zero. Responses and errors are
 * routed to completion, dialogs or navigation on the parent, and failures call resetSlider so the
 * swipe can be retried. Subscriptions are kept as cleanup lambdas and run in onDestroyView, which
 * also clears the view cache.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.confirm

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.KarteTracker
import app.attrs.ViewIds
import app.util.NumberFormatter
import me.grantland.widget.AutofitTextView
import io.karte.android.visualtracking.internal.VTHook
import invoicepayment.InvoicePaymentSource
import invoicepayment.InvoicePaymentSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.InvoiceDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import jp.co.minetro.epossupportapp.extension.getDatePaymentTerm
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.getDistanceBetweenViews
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.barcode.InvoiceBarcodeFragment
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView

/**
 * A simple [Fragment] subclass.
 * Use the [InvoicePaymentChangeConfirmationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class InvoicePaymentChangeConfirmationFragment : BaseFragment() {

    /**
     * Factory that stores the installment flag in the arguments Bundle, so the flag is restored
     * with the fragment when the system recreates it.
     */
    companion object {
        fun newInstance(
            isOpenInstallmentPayment: Boolean,
        ): InvoicePaymentChangeConfirmationFragment {
            return InvoicePaymentChangeConfirmationFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreateView; a mismatch makes the
                    // screen fall back to the revolving layout.
                    putBoolean("key_open_installment_payment", isOpenInstallmentPayment)
                }
            }
        }
    }

    /**
     * True only between a single-finger ACTION_DOWN and the next pointer-down or up event; MOVE
     * events change position only while it is set.
     */
    private var dragging = false
    /**
     * Current left margin of the knob in pixels, clamped to 0..okButtonRightSide while dragging
     * and set to the animation target as soon as the finger lifts.
     */
    private var position = 0f
    private var touchStartX = 0f
    /**
     * Layout params captured once in bindPaymentDetails and then mutated in place; each change is
     * reassigned to the view so that it takes effect.
     */
    private var sliderParams: ConstraintLayout.LayoutParams? = null
    private var barParams: ConstraintLayout.LayoutParams? = null
    /**
     * Guards submitPayment so that one completed swipe sends one request; only resetSlider clears
     * it again.
     */
    private var swipeCompleted = false
    /**
     * Cleanup actions, such as disposing subscriptions, run and then dropped in onDestroyView.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()
    /**
     * Maps view ids to views found in the current view hierarchy; it must be cleared when the view
     * is destroyed so that lookups never return views from an old hierarchy.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Lazy so that requireContext is first called once the fragment is attached, which holds from
     * onCreateView onward.
     */
    private val paymentSource: InvoicePaymentSource by lazy {
        InvoicePaymentSourceImpl(LocalRepository(requireContext()), EposRepository())
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Set before inflation because bindPaymentDetails and submitPayment branch on this flag;
        // if the argument is missing, the revolving layout is used.
        paymentSource.installment = arguments?.getBoolean("key_open_installment_payment") ?: false
        return inflater.inflate(R.layout.fragment_invoice_payment_change_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Details are bound before the header, because setupSliderTouch, reached through
        // bindHeaderActions, works with the views these bindings prepare.
        bindPaymentDetails()
        bindHeaderActions()
    }

    /**
     * No work on back-state change or resume; the screen is bound only once, in onViewCreated.
     */
    override fun onBackStateChanged(isBack: Boolean) {}

    override fun refreshOnResume() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the registration and payment subscriptions so that their callbacks cannot touch
        // views after this point.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        clearViewCache()
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Memoized findViewById. It returns null before the view exists or after it is destroyed, and
     * it stores only non-null results, so a missing id is looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }

    private fun bindHeaderActions() {

        // Results from registrationSubject are delivered on the UI thread and passed to
        // setActivityFlag for as long as the view lives.
        val registrationSubscription = paymentSource.registrationSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        viewDisposers.add { registrationSubscription.dispose() }

        (findCachedViewById(ViewIds.invoiceHeaderView) as InvoiceHeaderView).apply {
            // Each header action delegates to the parent only when the parent is an
            // InvoiceContainerFragment; otherwise the safe cast makes the tap do nothing.
            onBackClickListener = {
                (parentFragment as? InvoiceContainerFragment)?.popChildFragment()
            }

            onGuideClickListener = {
                (parentFragment as? InvoiceContainerFragment)?.showPaymentSetting()
            }

            onUsageHistoryClickListener = {
                (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
            }
        }

        // The touch listener is installed last, once the header and slider views have been
        // resolved through the cache.
        setupSliderTouch()
    }

    /**
     * Fills the amount area from the parent's invoice data; without such a parent or data, these
     * views keep their layout defaults.
     */
    private fun bindPaymentDetails() {
        // The knob's params are kept so that later margin changes reuse the same object; the cast
        // is safe, so a different params type leaves it null and margin updates are skipped.
        sliderParams =
            (findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout).layoutParams as? ConstraintLayout.LayoutParams
        barParams =
            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams as? ConstraintLayout.LayoutParams

        (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.let { invoiceDetail ->
            (findCachedViewById(ViewIds.billingAmountDetailView) as BillingAmountDetailView).apply {
                // The billing summary is filled the same way in both payment modes.
                setBillingValues(invoiceDetail.affstrName, invoiceDetail.necessFund)
                setRequestTaxAndFee(
                    invoiceDetail.billingAmt,
                    invoiceDetail.incCnsmptnTax,
                    invoiceDetail.handlingCharge
                )
            }
        }

        (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.let { invoiceDetail ->

            if (paymentSource.installment) {

                (findCachedViewById(ViewIds.tvCreditAmount) as AutofitTextView).setMoneyOrPoint(
                    invoiceDetail.necessFund?.toLongOrNull()
                        ?.minus(invoiceDetail.usePoint ?: 0L).toString()
                )

                (findCachedViewById(ViewIds.llSub2) as LinearLayout).handleVisibilityGone(
                    (invoiceDetail.usePoint ?: 0L) > 0L
                )

                (findCachedViewById(ViewIds.tvUsePoint) as AutofitTextView).text =
                    NumberFormatter.formatPoints(
                        (invoiceDetail.usePoint ?: 0L).toString()
                    )

                (findCachedViewById(ViewIds.tvFeeAmount) as AutofitTextView)
                    .setMoneyOrPoint(invoiceDetail.invoiceInstallment?.divideIntr)

                (findCachedViewById(ViewIds.tvPaymentMethod) as AutofitTextView).text =
                    getString(
                        R.string.invoicePaymentChangeConfirmationPaymentMethodInstallment,
                        invoiceDetail.divideCntSelected?.toNumberWithCommas()
                    )

                // 2回払い以上の場合は表示する
                when ((invoiceDetail.divideCntSelected?.toIntOrNull() ?: 0) > 1) {
                    // Reached when the selected count parses to more than 1; a null or non-numeric
                    // count counts as 0, so the schedule block stays as laid out.
                    true -> {
                        (findCachedViewById(ViewIds.include) as ConstraintLayout).makeVisible()

                        (findCachedViewById(ViewIds.tvPaymentStart) as AutofitTextView).text =
                            invoiceDetail.invoiceInstallment?.pmtStart ?: ""

                        (findCachedViewById(ViewIds.tvPaymentAmount1) as AutofitTextView)
                            .setMoneyOrPoint(invoiceDetail.invoiceInstallment?.firstDividPmt)

                        // Exactly two payments label the term with a fixed title and show only the
                        // end value; three or more use a title formatted with the count.
                        when (invoiceDetail.divideCntSelected?.toIntOrNull() == 2) {
                            // 2回払いの場合
                            true -> {
                                (findCachedViewById(ViewIds.tvContentDetailsSubTitle6) as AutofitTextView).text =
                                    getString(R.string.invoicePaymentChangeConfirmationContentDetailsSubTitle6)
                                (findCachedViewById(ViewIds.tvPaymentTerm) as AutofitTextView).text =
                                    invoiceDetail.invoiceInstallment?.pmtEnd ?: ""
                            }
                            // 3回払い以上の場合
                            false -> {
                                (findCachedViewById(ViewIds.tvContentDetailsSubTitle6) as AutofitTextView).text =
                                    getString(
                                        R.string.invoicePaymentChangeConfirmationContentDetailsSubTitle6Install,
                                        invoiceDetail.divideCntSelected?.toNumberWithCommas()
                                    )

                                // With either date blank, the two raw values are joined as they
                                // are (e.g. blank start and an end value give only the end value),
                                // because getDatePaymentTerm is used only when both are present.
                                when (invoiceDetail.invoiceInstallment?.secondPaymentStart.isNullOrBlank() || invoiceDetail.invoiceInstallment?.pmtEnd.isNullOrBlank()) {
                                    true -> {
                                        (findCachedViewById(ViewIds.tvPaymentTerm) as AutofitTextView).text =
                                            "${invoiceDetail.invoiceInstallment?.secondPaymentStart ?: ""}${invoiceDetail.invoiceInstallment?.pmtEnd ?: ""}"
                                    }
                                    // Both dates are non-blank here, so getDatePaymentTerm gets
                                    // real values; if the fragment is detached, context is null
                                    // and the text becomes null.
                                    false -> {
                                        (findCachedViewById(ViewIds.tvPaymentTerm) as AutofitTextView).text =
                                            context?.getDatePaymentTerm(
                                                invoiceDetail.invoiceInstallment?.secondPaymentStart
                                                    ?: "",
                                                invoiceDetail.invoiceInstallment?.pmtEnd ?: ""
                                            )
                                    }
                                }
                            }
                        }

                        (findCachedViewById(ViewIds.tvPaymentAmount2) as AutofitTextView)
                            .setMoneyOrPoint(invoiceDetail.invoiceInstallment?.contnDividPmt)
                    }
                    else -> {}
                }
            } else {

                (findCachedViewById(ViewIds.tvCreditAmount) as AutofitTextView).setMoneyOrPoint(
                    invoiceDetail.necessFund?.toLongOrNull()
                        ?.minus(invoiceDetail.usePoint ?: 0L).toString()
                )

                (findCachedViewById(ViewIds.llSub2) as LinearLayout).handleVisibilityGone(
                    (invoiceDetail.usePoint ?: 0L) > 0L
                )

                (findCachedViewById(ViewIds.tvUsePoint) as AutofitTextView).text =
                    NumberFormatter.formatPoints(
                        (invoiceDetail.usePoint ?: 0L).toString()
                    )

                (findCachedViewById(ViewIds.tvPaymentMethod) as AutofitTextView).text =
                    getString(R.string.invoicePaymentChangeConfirmationPaymentMethodRevolving)
                (findCachedViewById(ViewIds.llSub3) as LinearLayout).makeGone()
                // In revolving mode the installment rows are hidden. Credit amount is necessFund
                // minus usePoint, e.g. "10000" with 500 points gives "9500".
                findCachedViewById(ViewIds.vView)!!.makeGone()
            }
        }
    }

    /**
     * Drives the swipe slider and returns true for every event, so the knob always consumes its
     * touches. Events arriving while the knob is disabled, such as during a release animation, are
     * ignored.
     */
    private fun handleSliderTouch(halfGap: Int, view: View, event: MotionEvent?): Boolean {
        // Called first on every event, so each touch also fires the view's click handling.
        view.performClick()
        if (event != null && view.isEnabled) {
            // Rightmost margin the knob can reach, e.g. a 600px track with a 120px knob gives 480.
            val okButtonRightSide =
                (findCachedViewById(ViewIds.clSlideTrack) as ConstraintLayout).measuredWidth -
                    (findCachedViewById(ViewIds.ivSlideButton) as ImageView).measuredWidth

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    dragging = true
                    touchStartX = event.x
                    // Keeps parent containers from taking over the gesture, for example as a
                    // scroll, while the knob is held.
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                // A second finger ends dragging, so later MOVE events stop moving the knob until a
                // new ACTION_DOWN.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    dragging = false
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Measured from the x of the ACTION_DOWN, not from the previous MOVE, and
                    // added to position on each move; e.g. down at 20 and move at 30 adds 10.
                    val diff = event.x - touchStartX
                    if (dragging) {
                        position += diff
                        // Going below zero pins the knob at the start and collapses the bar to a
                        // hidden 1px width.
                        if (position < 0) {
                            position = 0f
                            barParams?.width = 1
                            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams =
                                barParams
                            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.makeInVisible()
                        } else if (position > okButtonRightSide) position =
                            okButtonRightSide.toFloat()
                        sliderParams?.setMargins(position.toInt(), 0, 0, 0)
                        (findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout).layoutParams =
                            sliderParams
                    }
                    // The bar shows only once the knob has moved past halfGap and is position
                    // minus halfGap wide, e.g. halfGap 30 and position 200 give 170. This runs
                    // even when not dragging.
                    if (halfGap < position.toInt()) {
                        barParams?.width = position.toInt() - halfGap
                        (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams = barParams
                        (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.makeVisible()
                    } else {
                        barParams?.width = 1
                        (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams = barParams
                        (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.makeInVisible()
                    }
                    return true
                }

                // Releasing either the last finger or another finger finishes the gesture and
                // snaps the knob to one end.
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {

                    dragging = false
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    val valueAnimator: ValueAnimator

                    // Any release short of the right end animates back to 0. position is set to
                    // the target right away so that onAnimationEnd can tell which end was reached.
                    if (position < okButtonRightSide) {
                        valueAnimator =
                            ValueAnimator.ofInt(position.toInt(), 0) // Animate the position
                        position = 0f
                    } else {
                        // Disabled at once on a full swipe, so no new touches are handled before
                        // the animation starts.
                        view.isEnabled = false
                        valueAnimator = ValueAnimator.ofInt(
                            position.toInt(), okButtonRightSide
                        )
                        position = okButtonRightSide.toFloat()
                    }

                    valueAnimator.duration = 300
                    valueAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            view.isEnabled = false
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // A submit happens only when the knob ended at the right end and no
                            // earlier swipe has submitted; re-enabling the view afterwards is safe
                            // against repeats because swipeCompleted stays set until resetSlider.
                            if (position.toInt() == okButtonRightSide && !swipeCompleted) {
                                swipeCompleted = true
                                submitPayment()
                            }
                            view.isEnabled = true
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                    })
                    // Each animation frame moves the knob and resizes the bar through the same
                    // halfGap used while dragging.
                    valueAnimator.addUpdateListener { onTouchAnimationUpdate(halfGap, it) }
                    valueAnimator.start()
                    return true
                }
            }
        }
        return true
    }

    /**
     * Applies one animation frame: the animated int becomes the knob's left margin, then the bar
     * width follows.
     */
    private fun onTouchAnimationUpdate(halfGap: Int, animator: ValueAnimator) {
        sliderParams?.setMargins(
            animator.animatedValue as Int,
            0,
            0,
            0
        ) // Update view margin
        (findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout).layoutParams = sliderParams
        updateSliderWidth(halfGap, animator)
    }

    /**
     * Bar width is the animated margin minus halfGap; at zero or less it is set to 1px and hidden.
     * A positive width does not change visibility, so a bar hidden earlier stays hidden.
     */
    private fun updateSliderWidth(halfGap: Int, animator: ValueAnimator) {
        val value = (animator.animatedValue as Int) - halfGap

        if (value <= 0) {
            barParams?.width = 1
            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams = barParams
            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.makeInVisible()
        } else {
            barParams?.width = value
            (findCachedViewById(ViewIds.tvSlideProgress) as TextView?)?.layoutParams = barParams
        }
    }

    /**
     * Returns the slider to its start after a failed or rejected submit, so the user can swipe
     * again.
     */
    private fun resetSlider() {
        swipeCompleted = false

        // Starts from the current position, normally okButtonRightSide after a full swipe, and
        // zeroes position before animating.
        val valueAnimator = ValueAnimator.ofInt(position.toInt(), 0) // Animate the position
        position = 0f

        (findCachedViewById(ViewIds.ivSlideButton) as ImageView?)?.makeEnable()

        valueAnimator.duration = 300
        // Half of the distance between the slider button and the progress bar
        val halfGap =
            (findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout?)?.let {
                // halfGap is worked out again here from the current layout, in the same way as in
                // setupSliderTouch.
                getDistanceBetweenViews(it, findCachedViewById(ViewIds.tvSlideProgress) as TextView)
            }?.div(2) ?: 0
        valueAnimator.addUpdateListener { onResetAnimationUpdate(halfGap, it) }
        valueAnimator.start()
    }

    private fun onResetAnimationUpdate(halfGap: Int, animator: ValueAnimator) {
        sliderParams?.setMargins(
            animator.animatedValue as Int,
            0,
            0,
            0
        ) // Update view margin
        (findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout).layoutParams = sliderParams
        updateSliderWidth(halfGap, animator)
    }

    /**
     * Sends the registration using the parent's invoice data; a missing control number becomes an
     * empty string, and the installment count is sent only in installment mode.
     */
    private fun submitPayment() {
        val paymentSubscription = paymentSource.registerInvoicePayment(
            (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.controlNumber
                ?: "",
            (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.usePoint,
            if (paymentSource.installment) (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()?.divideCntSelected else null
        ).observeOnUiThread().subscribe({
            handleSubmitResponse(it)
        }, { error ->
            handleSubmitError(error)
        })
        // Added to the cleanup list so that a response arriving after the view is destroyed is not
        // delivered.
        viewDisposers.add { paymentSubscription.dispose() }
    }

    private fun handleSubmitError(error: Throwable) {
        // The slider is always reset, but only an ApiException shows an alert; other errors just
        // return the knob to the start.
        resetSlider()
        if (error is ApiException) {
            val errorMessage = error.errorMessage
            showErrorAlertOneButton(
                message = errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            )
        }
    }

    private fun handleSubmitResponse(response: InvoicePaymentRegistrationResponse) {

        // A null resultCode counts as empty and goes to the error branch.
        if (response.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {
            (parentFragment as? InvoiceContainerFragment)?.showCompleted(response)
        } else {
            // Every non-success response first resets the slider, including codes that then go on
            // to the completion screen.
            resetSlider()

            when (response.detailCode) {
                InvoiceDetailErrorCode.API_DETAIL_CODE_6207.code -> {
                    // This code is tracked before its one-button dialog; the other codes are not
                    // tracked here.
                    KarteTracker.trackErrorDialog(response.detailCode ?: "")
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
                // These detail codes lead to the completion screen, the same as a success.
                InvoiceDetailErrorCode.API_DETAIL_CODE_6208.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6209.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6210.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6211.code -> {
                    (parentFragment as? InvoiceContainerFragment)?.showCompleted(response)
                }
                // This code offers two routes: the upper button opens payment info and the lower
                // button unwinds to the barcode screen.
                InvoiceDetailErrorCode.API_DETAIL_CODE_5044.code -> {
                    showErrorAlertTwoButton(
                        title = getString(R.string.invoicePaymentDoubleRequestErrorTitle),
                        message = getString(R.string.invoicePaymentDoubleRequestErrorMessage),
                        upperButtonText = getString(R.string.invoicePaymentDoubleRequestErrorTitleUpperButton),
                        belowButtonText = getString(R.string.invoicePaymentDoubleRequestErrorTitleBelowButton),
                        isTitleHidden = false,
                        onUpperButtonClick = { (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo() },
                        onBelowButtonClick = { popToBarcodeFragment() }
                    )
                }
                else -> {
                    (activity as? BaseActivity)?.showErrorDialog(
                        response.detailCode, response.errorMessage
                    ) {
                        // Passed to the activity's showErrorDialog as a fallback, which shows the
                        // server message in a one-button alert.
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    /**
     * Pops the parent's child back stack one entry at a time until its container shows an
     * InvoiceBarcodeFragment or the stack is empty.
     */
    private fun popToBarcodeFragment() {
        (parentFragment as? InvoiceContainerFragment)?.let {
            val fragmentManager = it.childFragmentManager
            while (fragmentManager.backStackEntryCount > 0) {
                if (it.getCurrentFragment(it.getContainerId()) !is InvoiceBarcodeFragment) {
                    // The immediate pop updates the current fragment at once, so the check on the
                    // next loop sees the new top.
                    fragmentManager.popBackStackImmediate()
                } else {
                    break
                }
            }
        }
    }

    /**
     * Computes halfGap once and captures it in the touch listener, so later layout changes do not
     * affect it while dragging.
     */
    private fun setupSliderTouch() {
        // Half of the distance between the slider button and the progress bar
        val halfGap =
            ((findCachedViewById(ViewIds.clSlideButton) as ConstraintLayout?)?.let {
                getDistanceBetweenViews(it, findCachedViewById(ViewIds.tvSlideProgress) as TextView)
            } ?: 0) / 2

        (findCachedViewById(ViewIds.ivSlideButton) as ImageView).setOnTouchListener { view, event ->
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, halfGap, view, event))
            // The slider's behaviour comes entirely from handleSliderTouch; its Boolean is
            // returned to the framework as the consumed flag.
            handleSliderTouch(halfGap, view, event)
        }
    }
}
