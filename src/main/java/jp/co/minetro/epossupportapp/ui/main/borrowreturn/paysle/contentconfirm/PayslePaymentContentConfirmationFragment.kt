/*
 * Shows a confirmation screen for a barcode repayment and then requests the barcode. The parceled
 * payment data is handed to the presenter before anything reads it back to fill the labels,
 * arrange the layout and pick the tracking event. The revolving amount decides whether the bottom
 * card is shown and how the WebView and return button are chained. A note page is loaded into the
 * WebView. The issue-barcode button sends the request, and its result either opens the next
 * fragment or shows one of three error paths.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.contentconfirm

import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getDeviceXAsDpi
import jp.co.minetro.epossupportapp.extension.getDeviceYAsDpi
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getRealHeightScreen
import jp.co.minetro.epossupportapp.extension.getRealWidthScreen
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.error.dialog.DialogTitleDescriptionFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import me.grantland.widget.AutofitTextView
import payslip.PayslipPaymentContract
import payslip.PayslipPaymentPresenter
import io.karte.android.visualtracking.internal.VTHook

class PayslePaymentContentConfirmationFragment : BaseWebViewFragment() {

    /**
     * Created on first access, which calls requireContext(), so it must not be touched before the
     * fragment is attached.
     */
    private val viewModel: PayslipPaymentContract by lazy {
        PayslipPaymentPresenter(EposRepository(), LocalRepository(requireContext()))
    }

    /**
     * Built once on first tap and reused for every later tap on the revolving info text.
     */
    private val dialogFragment: DialogTitleDescriptionFragment by lazy {
        val desc = getString(R.string.payslePaymentConfirmationDialogRevolving)
        val title = getString(R.string.payslePaymentConfirmationHeaderDialog)
        DialogTitleDescriptionFragment.newInstance(desc, true, title)
    }

    companion object {

        /**
         * Stores the data under the key that onViewCreated reads back, so both strings must stay
         * identical.
         */
        fun newInstance(data: PayslePaymentData): PayslePaymentContentConfirmationFragment {
            return PayslePaymentContentConfirmationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_PAYSLE_PAYMENT_DATA", data)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_payment_content_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If arguments are missing or hold no parcel under that key, nothing is saved and the
        // presenter keeps whatever data it had.
        arguments?.getParcelable<PayslePaymentData>("KEY_PAYSLE_PAYMENT_DATA")?.apply {
            viewModel.savePayslipPaymentData(this)
        }
        // Order matters: the details, listeners and screen-size report all read presenter state,
        // and the WebView is set up last.
        showPaymentDetails()
        bindClickListeners()
        reportScreenSize()
        setupWebView()
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.imgBack).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.popFragment()
        }

        requireView().findViewById<ImageView>(ViewIds.imgGuidline).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.openEposWebView(viewModel.getGuideUrl())
        }

        requireView().findViewById<TextView>(ViewIds.tvGuidline).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.openEposWebView(viewModel.getGuideUrl())
        }

        // Safe-call lookups here leave the button without a listener when the layout lacks that
        // view instead of throwing.
        requireView().findViewById<AutofitTextView>(ViewIds.btnIssueBarcode)?.onClickWithAvoidRapidAction {
            // Every tap starts a fresh request whose subscription is tracked by addDisposable.
            observeBarcodeResponse()
        }

        requireView().findViewById<TextView>(ViewIds.tvRevolvingInfo)?.onClickWithAvoidRapidAction {
            dialogFragment.show(parentFragmentManager, DialogTitleDescriptionFragment::class.java.name)
        }

        // Navigates only when the presenter holds payment data, otherwise the tap does nothing.
        requireView().findViewById<TextView>(ViewIds.btnNorroDex)?.onClickWithAvoidRapidAction {
            viewModel.payslipPaymentData?.also { data ->
                (activity as? BorrowReturnActivity)?.addNorroDexFragment(data)
            }
        }
    }

    private fun showPaymentDetails() {
        viewModel.payslipPaymentData?.also { data ->
            // 引落日.
            requireView().findViewById<AutofitTextView>(ViewIds.tvPlannedPaymentDate).text = data.plannedPaymentDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyy-MM-dd")

            // 引落金額.
            requireView().findViewById<AutofitTextView>(ViewIds.tvPlannedPaymentAmount).text =
                getString(R.string.homeAmountWithUnitText, (data.plannedPaymentAmount ?: "").toNumberWithCommas())

            // 今回返済金額.
            requireView().findViewById<AutofitTextView>(ViewIds.tvPaymentAmountDec).text =
                getString(R.string.homeAmountWithUnitText, (data.paymentAmountDec ?: "").toNumberWithCommas())

            // お知らせ
            requireView().findViewById<TextView>(ViewIds.tvConfirmationMessage).text =
                getString(R.string.payslePaymentConfirmationMessage1, data.inquiryDate?.convertStringDateToAnotherFormat("yyyy年M月d日", "yyyy-MM-dd"))

            // A null or non-numeric amount skips this whole block, leaving constraints, card
            // visibility and WebView height as inflated; "1500" takes the first branch and "0" or
            // "-3" the else branch.
            data.availableRevolvingAmount?.toIntOrNull()?.also {
                // Copies the current constraints of the root layout so only the connections below
                // change when applied.
                val constraintSet = ConstraintSet()
                constraintSet.clone(requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayoutRoot))
                if (it > 0) {
                    // Links the return button's top and the WebView's bottom to each other in both
                    // directions, so the two views sit stacked above the shown card.
                    constraintSet.connect(R.id.btnReturn, ConstraintSet.TOP, R.id.webView, ConstraintSet.BOTTOM)
                    constraintSet.connect(R.id.webView, ConstraintSet.BOTTOM, R.id.btnReturn, ConstraintSet.TOP)
                    constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayoutRoot))

                    //リボ返済ボタンを表示する
                    requireView().findViewById<CardView>(ViewIds.cardViewBottom).makeVisible()
                } else {
                    // Without revolving credit the return button is pinned to the parent's bottom
                    // because the card below it is removed.
                    constraintSet.connect(R.id.btnReturn, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayoutRoot))

                    //リボ返済ボタンを隠す
                    requireView().findViewById<CardView>(ViewIds.cardViewBottom).makeGone()
                }

                // Sets the WebView to 6.5% of the screen height, truncated, e.g. 2000 gives 130.
                requireView().findViewById<WebView>(ViewIds.webView).layoutParams.height = (requireContext().getHeightScreen() * 0.065).toInt()
            }
        }
    }

    /**
     * Each value from the loading stream is passed to setActivityFlag, and the subscription joins
     * the fragment's disposables.
     */
    override fun refreshOnResume() {
        addDisposable(viewModel.loadingSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        })
    }

    /**
     * Lets the activity re-fill labels and re-apply the layout after the presenter's data changes.
     */
    fun refreshPaymentDetails() {
        showPaymentDetails()
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    private fun setupWebView() {
        // Skipped entirely when the layout has no WebView, so no URL is loaded and no error screen
        // opens.
        requireView().findViewById<WebView?>(ViewIds.webView)?.apply {
            settings.apply {
                javaScriptEnabled = true
                // Disables the cache so the note page is fetched again on every load.
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            webViewClient = PayslePaymentWebViewClient()
            setOnTouchListener { v: View, motionEvent: MotionEvent ->
                VTHook.hookDynamicInvoke(arrayOf<Any?>(this, v, motionEvent))
                // Stops parent views from intercepting the gesture so the WebView scrolls its own
                // content.
                v.parent.requestDisallowInterceptTouchEvent(true)
                // Returning false lets the WebView still receive and process the touch itself.
                false
            }

            // With no note URL the common error screen opens with detail code 5030 and the WebView
            // stays empty.
            if (viewModel.getConfirmPaymentNoteUrl().isNullOrEmpty()) {
                startActivity(Intent(context, CommonErrorActivity::class.java).apply {
                    putExtra(
                        "KEY_LS_API_DETAIL_CODE",
                        EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                    )
                })
            } else {
                // Uses the base fragment's loadUrl rather than the WebView's own, so the base
                // class's loading logic applies.
                this@PayslePaymentContentConfirmationFragment.loadUrl(viewModel.getConfirmPaymentNoteUrl())
            }
        }
    }

    private fun reportScreenSize() {
        // Sends the real screen size and the device dpi values to the presenter.
        viewModel.setOriginPoint(requireContext().getRealWidthScreen(), requireContext().getRealHeightScreen())
        viewModel.setSizePoint(requireContext().getDeviceXAsDpi(), requireContext().getDeviceYAsDpi())
    }

    /**
     * Returns null before the view exists or after it is destroyed.
     */
    override fun getWebView(): WebView? = view?.findViewById(ViewIds.webView)

    override fun getNavigationType() = NavigationType.ARROW_LEFT

    override fun useBasicAuth() = true

    /**
     * A missing or non-numeric revolving amount counts as 0, so that screen is tracked as the
     * initial-amount view.
     */
    override fun onBackStateChanged(isBackState: Boolean) {
        val revoAmount = viewModel.payslipPaymentData?.availableRevolvingAmount?.toIntOrNull() ?: 0

        if (revoAmount > 0){
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_debtrepay_BarcodeRepay-ConfirmPaymentDetails-Increase",
                "epos_lifeapp_バーコード返済_支払内容確認(リボ増額)"
            )
        }else{
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_debtrepay_BarcodeRepay-ConfirmPaymentDetails-Initial",
                "epos_lifeapp_バーコード返済_支払内容確認(初期金額)"
            )
        }
    }

    /**
     * Results are delivered on the UI thread because both handlers touch views and start
     * activities.
     */
    private fun observeBarcodeResponse() {
        addDisposable(viewModel.requestBarcodeIssue()
            .observeOnUiThread()
            .subscribe({
                handleResponse(it)
            }, {
                handleError(it)
            }))
    }

    private fun handleResponse(response: GmopaysleBcdissueResponse) {
        // A null result code is turned into an empty string first, and the success code only has
        // to appear somewhere within it.
        if (response.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {
            // If the presenter returns null from the response, no fragment is added.
            viewModel.applyBarcodeResponse(response)?.let {
                (activity as? BorrowReturnActivity)?.addPaysePaymentFragment(it)
            }
        } else if (response.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5027.code) {
            // Detail code 5027 is tracked as an error dialog and shown as a one-button alert that
            // keeps the user on this screen.
            KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
            showErrorAlertOneButton(
                message = response.errorMessage,
                buttonText = getString(R.string.errorAlertCloseTitle)
            )
        } else {
            (activity as? BorrowReturnActivity)?.run {
                // Any other failure shows the activity's error dialog with a callback that opens
                // the common error screen with the same detail code.
                showErrorDialog(response.detailCode, response.errorMessage) {
                    startActivity(Intent(this, CommonErrorActivity::class.java).putExtra("KEY_LS_API_DETAIL_CODE", response.detailCode))
                }
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Only ApiException errors produce an alert; any other throwable ends here with nothing
        // shown.
        val apiError = (error as? ApiException) ?: return
        // The title is hidden when the activity classes the code as a no-network error, and shown
        // when the activity is not a BaseActivity.
        showErrorAlertOneButton(
            message = apiError.errorMessage,
            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiError.code) ?: false
        )
    }

    /** Hands each finished page to the base class's page handling. */
    private inner class PayslePaymentWebViewClient : WebViewClient() {
        /**
         * The URL may be null and is passed on unchanged after the default handling runs.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageLoaded(url)
        }
    }
}
