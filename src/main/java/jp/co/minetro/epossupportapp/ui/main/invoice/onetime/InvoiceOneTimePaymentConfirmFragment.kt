/*
 * Shows the confirmation screen for a one-time invoice payment and sends the payment once the user
 * drags a slide button all the way to the right. bindInvoiceInfo fills the billing views from the
 * parent container's invoice data and caches the layout params of the slide container and the
 * black title; the touch listener and every animator then mutate those same objects. The fields
 * slidePosition, isDragging and isRequesting are shared by the touch listener, the animator
 * callbacks, resetSlide and the per-request lifecycle observer. A payment result goes to the
 * container's completion screen, an error dialog, or a pop back to the barcode screen. Every
 * non-success response and every error first calls resetSlide so the slider can be used again.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.onetime

import app.analytics.KarteTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.InvoiceDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.getDistanceBetweenViews
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.barcode.InvoiceBarcodeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.selection.InvoicePaymentMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import io.karte.android.visualtracking.internal.VTHook
import app.util.NumberFormatter
import app.invoice3.InvoicePaymentRepository

/**
 * 請求書都度払いの支払内容確認画面
 *
 * スライド操作により支払いを実行し、結果に応じて画面を遷移する。
 */
class InvoiceOneTimePaymentConfirmFragment : BaseFragment() {

    /**
     * Set true only on ACTION_DOWN. ACTION_POINTER_DOWN clears it, so a second finger stops the
     * slide from following moves until a fresh down event.
     */
    private var isDragging = false

    /**
     * Current left margin of the slide container in pixels. ACTION_MOVE keeps it within
     * 0..slideMaxSlide. On release and in onAnimationEnd it is compared with slideMaxSlide to
     * decide whether to pay.
     */
    private var slidePosition = 0f

    /**
     * Every ACTION_MOVE adds (current x minus this value) to slidePosition. The offset therefore
     * accumulates across move events rather than being set from an absolute position.
     */
    private var touchStartX = 0f

    /**
     * Cached once in bindInvoiceInfo. If the container's params are not ConstraintLayout params
     * this stays null, and every setMargins call on it is skipped by the safe call.
     */
    private var contentLayoutParams: ConstraintLayout.LayoutParams? = null

    /**
     * To hide the title, its width is set to 1 rather than 0 and the view is also made invisible.
     */
    private var titleLayoutParams: ConstraintLayout.LayoutParams? = null

    /**
     * Blocks a second requestPayment. It stays true from the start of a request until resetSlide
     * runs, or until the view is destroyed while the request is still pending.
     */
    private var isRequesting = false
    /**
     * Created on first access in onViewCreated, after the fragment is attached, so requireContext
     * succeeds. The same instance supplies both the loading-state stream and
     * registerInvoicePayment.
     */
    private val viewModel by lazy {
        InvoicePaymentRepository(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    companion object {
        /**
         * Takes no arguments; the invoice data is read from the parent InvoiceContainerFragment
         * instead.
         */
        fun newInstance() = InvoiceOneTimePaymentConfirmFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_payment_content_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each loading-state emission is passed to setActivityFlag on the UI thread.
        viewModel.getLoadingState().observeOnUiThread().subscribe { isLoading ->
            setActivityFlag(isLoading)
        }

        // Must run before setupHeaderListeners, because that method installs the slide listener,
        // which writes into the layout params cached here.
        bindInvoiceInfo()
        setupHeaderListeners()
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    /**
     * System back and the header back button both lead to the same navigation.
     */
    override fun onBackPressed() {
        openPaymentMethodSelection()
    }

    /**
     * Left empty, so nothing is re-bound on resume; the values are bound once in onViewCreated.
     */
    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackState: Boolean) {
        // Tracks the screen view on every back-state change, whatever the value of isBackState.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_invoice_ConfirmPaymentDetails",
            "epos_lifeapp_請求書払い_支払内容確認"
        )
    }

    /**
     * ヘッダのコールバックを設定する。
     */
    private fun setupHeaderListeners() {
        requireView().findViewById<InvoiceHeaderView>(R.id.inviceHeader).onBackClickListener = {
            openPaymentMethodSelection()
        }

        // Both this handler and the next one do nothing if the parent is not an
        // InvoiceContainerFragment.
        requireView().findViewById<InvoiceHeaderView>(R.id.inviceHeader).onGuideClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentSetting()
        }

        requireView().findViewById<InvoiceHeaderView>(R.id.inviceHeader).onUsageHistoryClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
        }

        // Called last, so the slide listener is installed only after bindInvoiceInfo has cached
        // the layout params.
        setupSlideTouch()
    }

    /**
     * 請求情報と表示値をバインドする。
     */
    private fun bindInvoiceInfo() {
        // Later code changes these same param objects in place and assigns them back to the views.
        contentLayoutParams =
            requireView().findViewById<ConstraintLayout>(R.id.slideContainer).layoutParams as? ConstraintLayout.LayoutParams
        titleLayoutParams =
            requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams as? ConstraintLayout.LayoutParams

        // When there is no invoice data, every billing view and the point labels keep their layout
        // defaults.
        val invoiceInfo = (parentFragment as? InvoiceContainerFragment)?.getInvoiceData()
        if (invoiceInfo != null) {
            // A null usePoint becomes 0, which hides the point labels and subtracts nothing.
            // Example: necessFund "5000" and usePoint 300 show 4700 as the amount to pay.
            val usePoint = invoiceInfo.usePoint ?: 0L

            // 1. 発行点・収納機関名
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView)
                .setBillingValues(invoiceInfo.affstrName, invoiceInfo.necessFund)

            // 2. 請求書の明細情報（請求情報：請求金額・消費税費用の計／手数料）
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView)
                .setRequestTaxAndFee(invoiceInfo.billingAmt, invoiceInfo.incCnsmptnTax, invoiceInfo.handlingCharge)

            // 3. 支払い予定金額
            requireView().findViewById<TextView>(R.id.tvValue1).setMoneyOrPoint(
                (invoiceInfo.necessFund?.toLongOrNull()?.minus(usePoint)).toString()
            )

            // 4. ポイント利用（利用ポイントが0の時は非表示にする）
            setLabelsVisibility(if (usePoint > 0) View.VISIBLE else View.GONE)
            // The amount text is set even when the labels are hidden (usePoint 0).
            requireView().findViewById<TextView>(R.id.confirmUsePointAmount).text =
                NumberFormatter.formatYen(usePoint, false)
        }
    }

    /**
     * ポイント利用のラベルの表示/非表示を設定する。
     *
     * @param visibility View.VISIBLE または View.GONE
     */
    private fun setLabelsVisibility(visibility: Int) {
        // The label and the amount always share one visibility.
        requireView().findViewById<TextView>(R.id.point_label).visibility = visibility
        requireView().findViewById<TextView>(R.id.confirmUsePointAmount).visibility = visibility
    }

    /**
     * スライド操作を設定する。
     */
    private fun setupSlideTouch() {
        // If the container is not found, distance is 0, so the title starts growing as soon as the
        // slide moves.
        val distance = if (requireView().findViewById<ConstraintLayout>(R.id.slideContainer) != null) {
            getDistanceBetweenViews(
                requireView().findViewById<ConstraintLayout>(R.id.slideContainer),
                requireView().findViewById<TextView>(R.id.titleSlideBlack)
                )
        } else {
            0
        }
        // Threshold the slide must pass before the black title widens. Example: a distance of 200
        // gives 100; at slidePosition 160 the title is 60 wide.
        val slideTitleWidth = distance / 2

        // The listener always returns true, so the button consumes every touch event, including
        // ones it ignores while disabled.
        requireView().findViewById<ImageView>(R.id.slideButton).setOnTouchListener { slideButton, motionEvent ->
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, slideTitleWidth, slideButton, motionEvent))
            // Runs for every event of every action, before the enabled check.
            slideButton?.performClick()

            // While the button is disabled (during the release animation, or after a completed
            // slide until its animation ends), all events are ignored.
            if (motionEvent != null && slideButton.isEnabled) {
                val redZone = requireView().findViewById<ConstraintLayout>(R.id.slideRedZone)
                // Measured on each event. Example: a red zone 600 wide and a button 120 wide allow
                // a slide of 480 pixels.
                val slideMaxSlide = redZone.measuredWidth - requireView().findViewById<ImageView>(R.id.slideButton).measuredWidth

                when (motionEvent.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // スライドボタンを押したときの処理
                        isDragging = true
                        touchStartX = motionEvent.x
                        // スライドボタンを押したとき、親ビューがタッチを処理しないようにする
                        slideButton.parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    // Only stops the drag; the parent stays blocked from intercepting until UP or
                    // CANCEL.
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        isDragging = false
                    }

                    // A cancel during a pending request leaves the slider at the end position, so
                    // the sent payment is not visually undone.
                    MotionEvent.ACTION_CANCEL -> {
                        isDragging = false
                        slideButton.parent?.requestDisallowInterceptTouchEvent(false)
                        if (!isRequesting) {
                            resetSlide()
                        }
                    }

                    // Lifting either the first or another finger ends the slide the same way.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                        // スライドボタンを離したときの処理
                        isDragging = false
                        // スライドボタンを離したとき、親ビューがタッチを処理するように戻す
                        slideButton.parent?.requestDisallowInterceptTouchEvent(false)
                        // Payment starts only when the slide is exactly at the maximum, which the
                        // MOVE clamp allows. Example: with a maximum of 480, a release at 479.5
                        // animates back to 0.
                        val animator: ValueAnimator = if (slidePosition < slideMaxSlide) {
                            // スライドの位置を最初に戻す
                            val values = ValueAnimator.ofInt(slidePosition.toInt(), 0)
                            // The target is stored before the animation runs, so onAnimationEnd
                            // checks where the slide will end up, not where it started.
                            slidePosition = 0.0f
                            values
                        } else {
                            // スライドを最後まで持っていった場合のみ、決済処理を行う
                            // ボタンを押せなくする（多重実行の禁止）
                            slideButton.isEnabled = false
                            // スライドの位置を最後にする
                            val values = ValueAnimator.ofInt(slidePosition.toInt(), slideMaxSlide)
                            slidePosition = slideMaxSlide.toFloat()
                            values
                        }
                        // The same listener handles both the return animation and the slide-to-end
                        // animation.
                        animator.addListener(object : Animator.AnimatorListener {
                            // Also disables the button during the return animation, so it cannot
                            // be grabbed mid-animation.
                            override fun onAnimationStart(animation: Animator) {
                                // 決済アニメーション開始時にボタンを無効化
                                slideButton.isEnabled = false
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // 決済アニメーション終了後の処理
                                if (slidePosition.toInt() == slideMaxSlide) {
                                    //  以下を満たす場合のみ、支払い処理を実行する
                                    //  - すでにリクエスト済みではない場合
                                    if (!isRequesting) {
                                        // Set before the call so a repeated animation end cannot
                                        // start a second request. Only resetSlide or an unfinished
                                        // request at view destroy clears it, so after a success the
                                        // flag stays true.
                                        isRequesting = true
                                        // The response is handled asynchronously in
                                        // handlePaymentResponse or handleError.
                                        requestPayment()
                                    }
                                }
                                // Re-enabled after both kinds of animation. Dragging to the end
                                // again while a request is pending does not pay twice, because
                                // isRequesting is still true.
                                slideButton.isEnabled = true
                            }

                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationRepeat(animation: Animator) {}
                        })

                        // アニメーション処理
                        animator.addUpdateListener { animation ->
                            val animatedValue = animation.animatedValue as Int
                            // The left margin is what moves the slide container horizontally.
                            contentLayoutParams?.setMargins(animatedValue, 0, 0, 0)
                            requireView().findViewById<ConstraintLayout>(R.id.slideContainer).layoutParams = contentLayoutParams
                            // Keeps the title width in step with the animated margin.
                            updateSlideWidth(slideTitleWidth, animation)
                        }
                        // Duration in milliseconds; resetSlide uses the same value.
                        animator.duration = 300
                        animator.start()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // スライドボタンが動いているときの処理
                        val dx = motionEvent.x - touchStartX
                        // When not dragging, the position is left as it is, but the title-width
                        // block below still runs.
                        if (isDragging) {
                            slidePosition += dx
                            // The left clamp also collapses and hides the title.
                            if (slidePosition < 0) {
                                // 左端のとき、スライドを左端に設定する
                                slidePosition = 0f
                                // 左端のとき、スライドタイトルを非表示にする
                                titleLayoutParams?.width = 1
                                requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams =
                                    titleLayoutParams
                                requireView().findViewById<TextView>(R.id.titleSlideBlack).makeInVisible()
                            } else if (slidePosition > slideMaxSlide) {
                                // 右端のとき、スライドを右端に設定する
                                slidePosition = slideMaxSlide.toFloat()
                            }
                            // Applies the clamped position as the container's left margin.
                            contentLayoutParams?.setMargins(slidePosition.toInt(), 0, 0, 0)
                            requireView().findViewById<ConstraintLayout>(R.id.slideContainer).layoutParams = contentLayoutParams
                        }
                        // 動かしたときにテキストの幅を動的に変更する
                        if (slideTitleWidth < slidePosition.toInt()) {
                            // Example: position 300 with a threshold of 100 makes the title 200
                            // wide.
                            titleLayoutParams?.width = slidePosition.toInt() - slideTitleWidth
                            requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams = titleLayoutParams
                            requireView().findViewById<TextView>(R.id.titleSlideBlack).makeVisible()
                        } else {
                            // 基準の幅に届かない時は、テキストの幅を1に設定する
                            titleLayoutParams?.width = 1
                            requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams = titleLayoutParams
                            requireView().findViewById<TextView>(R.id.titleSlideBlack).makeInVisible()
                        }
                    }
                }
            }
            // Consumes the event, so it is not passed on to other handlers.
            true
        }
    }

    /**
     * ValueAnimatorの値に応じて、スライドタイトルの幅を更新する。
     *
     * @param slideTitleWidth 幅の計算の基準となる値
     * @param animation アニメーションの値
     */
    private fun updateSlideWidth(slideTitleWidth: Int, animation: ValueAnimator) {
        // Shared by the release animation in the touch listener and by resetSlide.
        val animatedValue = animation.animatedValue as Int
        val title = requireView().findViewById<TextView>(R.id.titleSlideBlack)
        // Example: an animated value of 480 with a threshold of 100 gives width 380; a value of 80
        // gives -20, so the title collapses to 1 and becomes invisible.
        val width = animatedValue - slideTitleWidth
        if (width <= 0) {
            titleLayoutParams?.width = 1
            requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams = titleLayoutParams
            title.visibility = View.INVISIBLE
        } else {
            // This branch sets only the width and does not change the title's visibility.
            titleLayoutParams?.width = width
            requireView().findViewById<TextView>(R.id.titleSlideBlack).layoutParams = titleLayoutParams
        }
    }

    /**
     * スライドをリセットする。
     */
    private fun resetSlide() {
        // Cleared first, so a new slide can start a new request after a failure.
        isRequesting = false

        // スライドの位置を最初に戻す
        val animator = ValueAnimator.ofInt(slidePosition.toInt(), 0)
        // Zeroed at once, while the animation below still runs from the old position to 0.
        slidePosition = 0.0f
        val slideButton = requireView().findViewById<ImageView>(R.id.slideButton)
        // Re-enables the button, which may already have been enabled by onAnimationEnd.
        slideButton?.makeEnable()
        // アニメーション処理
        animator.duration = 300
        // 最初のスライドタイトルの幅を取得する
        val distance = getDistanceBetweenViews(
            requireView().findViewById<ConstraintLayout>(R.id.slideContainer),
            requireView().findViewById<TextView>(R.id.titleSlideBlack)
            )
        // Recomputes the threshold the same way as setupSlideTouch, but without the null check on
        // the container.
        val slideTitleWidth = distance / 2
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            contentLayoutParams?.setMargins(animatedValue, 0, 0, 0)
            requireView().findViewById<ConstraintLayout>(R.id.slideContainer).layoutParams = contentLayoutParams
            updateSlideWidth(slideTitleWidth, animation)
        }
        animator.start()
    }

    /**
     * 支払方法選択画面へ戻る。
     */
    private fun openPaymentMethodSelection() {
        // The class name is used as the back-stack tag. If a fragment with this tag exists, the
        // stack pops back to it; otherwise one entry is popped.
        val fragmentName = InvoicePaymentMethodSelectionFragment::class.java.name
        // 支払方法選択画面を表示する
        val invoiceContainerFragment = parentFragment as? InvoiceContainerFragment
        invoiceContainerFragment?.let { fragment ->
            val existingFragment = fragment.childFragmentManager.findFragmentByTag(fragmentName)
            if (existingFragment != null) {
                fragment.popChildFragment(fragmentName)
            } else {
                // バックスタックから過去のFragmentを取り出す
                fragment.popChildFragment()
            }
        }
    }

    /**
     * コントロール番号と利用ポイントをもとに、支払い処理を要求する。
     *
     * 成功時・エラー時の結果は、それぞれの処理に渡す。
     */
    private fun requestPayment() {
        // The invoice data is read again at request time rather than taken from bindInvoiceInfo.
        val invoiceContainerFragment = parentFragment as? InvoiceContainerFragment
        val invoiceInfo = invoiceContainerFragment?.getInvoiceData()
        // A missing control number is sent as an empty string; usePoint is passed through and may
        // be null.
        val subscription = viewModel.registerInvoicePayment(
            invoiceInfo?.controlNumber ?: "",
            invoiceInfo?.usePoint,
        ).observeOnUiThread().subscribe({ response ->
            handlePaymentResponse(response)
        }, { error ->
            handleError(error)
        })
        // Each request adds its own observer. If the view is destroyed before the result arrives,
        // the request is disposed and the slide state is reset, so the next view starts fresh.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && !subscription.isDisposed) {
                subscription.dispose()
                isRequesting = false
                slidePosition = 0.0f
            }
        })
    }

    /**
     * 支払い処理の結果を処理する。
     *
     * @param response
     */
    private fun handlePaymentResponse(response: InvoicePaymentRegistrationResponse) {
        // レスポンスコードが成功コードで始まる場合、次画面へ遷移する
        if (response.resultCode.orEmpty().startsWith(ApiResultStatus.SUCCESS.code)) {
            (parentFragment as? InvoiceContainerFragment)?.showCompleted(response)
        } else {
            // Runs for every non-success code, including 6208–6211, which still go on to the
            // completion screen.
            resetSlide()
            // Codes not listed below go to BaseActivity.showErrorDialog with a lambda that shows a
            // one-button alert. If the activity is not a BaseActivity, nothing is shown.
            when (response.detailCode) {
                InvoiceDetailErrorCode.API_DETAIL_CODE_6207.code -> {
                    // Of all the error codes, only 6207 is tracked.
                    KarteTracker.trackErrorDialog(response.detailCode ?: "")
                    // エラーコード6207の場合、エラーダイアログを表示する
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
                // These codes lead to the same completion screen as a success response.
                InvoiceDetailErrorCode.API_DETAIL_CODE_6208.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6209.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6210.code,
                InvoiceDetailErrorCode.API_DETAIL_CODE_6211.code -> {
                    // エラーコード6208,6209,6210,6211の場合、成功時と同じく次画面へ遷移する
                    (parentFragment as? InvoiceContainerFragment)?.showCompleted(response)
                }
                // Offers two choices: open the usage history, or pop back to the barcode screen.
                InvoiceDetailErrorCode.API_DETAIL_CODE_5044.code -> {
                    // エラーコード5044（二重請求エラー）の場合、2ボタンのエラーダイアログを表示する
                    showErrorAlertTwoButton(
                        title = getString(R.string.invoicePaymentDoubleRequestErrorTitle),
                        message = getString(R.string.invoicePaymentDoubleRequestErrorMessage),
                        upperButtonText = getString(R.string.invoicePaymentDoubleRequestErrorTitleUpperButton),
                        belowButtonText = getString(R.string.invoicePaymentDoubleRequestErrorTitleBelowButton),
                        isTitleHidden = false,
                        onUpperButtonClick = {
                            // 利用履歴画面へ遷移する
                            (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
                        },
                        onBelowButtonClick = {
                            // バーコード画面まで戻る
                            popToBarcode()
                        }
                    )
                }
                else -> {
                    (activity as? BaseActivity)?.showErrorDialog(
                        detailCode = response.detailCode,
                        message = response.errorMessage,
                    ) {
                        // エラーダイアログ表示（1ボタン）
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
     * 都度払いのバーコード画面まで戻す。
     */
    private fun popToBarcode() {
        // Does nothing if this fragment is not hosted by an InvoiceContainerFragment.
        val invoiceContainer = parentFragment as? InvoiceContainerFragment ?: return
        val fragmentManager = invoiceContainer.childFragmentManager

        // バックスタックのFragmentがバーコード画面でなかったら、Fragmentをポップして再度バーコード画面に戻す
        while (fragmentManager.backStackEntryCount > 0) {
            // popBackStackImmediate runs synchronously, so each check sees the updated current
            // fragment. If no barcode screen is found, the whole back stack is emptied.
            if (invoiceContainer.getCurrentFragment(invoiceContainer.getContainerId()) is InvoiceBarcodeFragment) {
                break
            }
            fragmentManager.popBackStackImmediate()
        }
    }

    /**
     * エラー処理を行う。
     *
     * @param error
     */
    private fun handleError(error: Throwable) {
        // エラーメッセージを表示する
        resetSlide()
        // Errors that are not ApiException only reset the slide, with no dialog. For a no-network
        // code, the alert title is hidden.
        if (error is ApiException) {
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            )
        }
    }

}
