/*
 * Shows a payment barcode screen: the fragment receives payment data through its arguments, passes
 * it to the view model, then fills in the current date, the amounts and the barcode image. On each
 * resume it subscribes to the deposit-status stream and may trigger a status fetch. A successful
 * response with a non-blank barcode replaces the displayed image. A separate barcode-timeout
 * stream is subscribed in onViewCreated and disposed in onDestroyView, and it shows an alert that
 * finishes the activity. While this screen is shown, the window carries FLAG_SECURE and screen
 * brightness is forced to full.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.payment

import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleDptstatusResponse
import jp.co.minetro.epossupportapp.extension.decodeBase64ToImage
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import me.grantland.widget.AutofitTextView
import viewmodel.PaysleViewModel
import viewmodel.PaysleViewModelImpl

@SuppressLint("CheckResult")
class PayslePaymentFragment : BaseFragment() {

    companion object {
        /**
         * The data is stored under the same key that onViewCreated reads back. A null argument is
         * stored but then skipped, because getParcelable returns null and the let block never
         * runs.
         */
        fun newInstance(data: PayslePaymentData?) = PayslePaymentFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_GMO_PAYSEL_PAYMENT_DATA", data)
            }
        }
    }

    /**
     * The view model is created on first access and calls requireContext, so that first access
     * must happen while the fragment is attached. It is released in onDestroy.
     */
    private val viewModel: PaysleViewModel by lazy {
        PaysleViewModelImpl(EposRepository(), LocalRepository(requireContext()))
    }

    /**
     * Holds the dispose action for the current barcode-timeout subscription, or null when there is
     * none. This lets a recreated view drop the previous subscription before making a new one.
     */
    private var disposeBarcodeTimeout: (() -> Unit)? = null

    /**
     * 画面輝度を最大に設定
     */
    private fun setFullBrightness() {
        // Returns without changing anything when the host is not a BorrowReturnActivity.
        val activity = activity as? BorrowReturnActivity ?: return
        activity.window?.apply {
            // The window attributes are read, changed and passed back through setAttributes,
            // because editing the returned object alone does not apply the change.
            val attributes = attributes
            attributes?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            setAttributes(attributes)
        }
    }

    private fun resizeBarcodeView() {
        val paymentData = viewModel.getPaymentData() ?: return
        // バーコードの縦横比（幅が取得できない場合は null）
        val barcodeHeightMultiplier = paymentData.barcodeWidth?.toDoubleOrNull()?.let { width ->
            paymentData.barcodeHeight?.toDoubleOrNull()?.div(width)
        }
        // Height is the screen width times the height/width ratio. For example, width "400" and
        // height "100" give 0.25, so a 1080 px wide screen gets a 270 px barcode. If either value
        // is missing or not numeric, the height becomes 0.
        context?.let {
            val barcodeViewHeight = it.getWidthScreen() * (barcodeHeightMultiplier ?: 0.0)

            (requireView().findViewById(R.id.imagePayslePaymentFragmentBarcode) as ImageView).layoutParams.height =
                barcodeViewHeight.toInt()
        }
    }

    /**
     * Unlike the other helpers, this cast is unchecked, so the host must be a
     * BorrowReturnActivity. It is called from onCreateView, before the layout is inflated.
     */
    private fun setSecureFlag() {
        (activity as BorrowReturnActivity).window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun requestPaysleStatus() {
        viewModel.fetchPaysleStatus()
    }

    /**
     * The help icon and its label both open the same guide page.
     */
    private fun setupClickListeners() {
        // ヘルプアイコンのクリックリスナーを設定
        requireView().findViewById<ImageView>(R.id.btnGuidline).onClickWithAvoidRapidAction {
            goToNextStep()
        }
        requireView().findViewById<TextView>(R.id.tvGuidline).onClickWithAvoidRapidAction {
            goToNextStep()
        }

        // 閉じるボタンのクリックリスナーを設定
        requireView().findViewById<TextView>(R.id.tvClose).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.let {
                // Reports RESULT_OK to the caller before closing. The timeout path finishes
                // without setting a result.
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    private fun bindPaymentData() {
        viewModel.getPaymentData()?.let { paymentData ->
            val sdf = SimpleDateFormat("yyyy/M/d", Locale.getDefault())
            // The date shown is the device's current date, not a value from the payment data. The
            // pattern has no leading zeros in month or day.
            val c = Calendar.getInstance()
            requireView().findViewById<TextView>(R.id.textPayslePaymentFragmentDate).text = sdf.format(c.time).toString()

            // The loan amount is left untouched when paymentAmountDec is null.
            paymentData.paymentAmountDec?.let { amount ->
                (requireView().findViewById(R.id.textPayslePaymentFragmentLoanAmountValue) as AutofitTextView).text =
                    getString(R.string.borrowReturnTitleMoney, amount.toNumberWithCommas())
            }

            // The shopping row is shown only for a non-blank value that parses to an integer above
            // 0. For example, "0" hides the row and "1500" shows it with comma grouping. toInt
            // throws if the value is not numeric.
            if (paymentData.shopRevolvingIncrease.isNullOrBlank().not() &&
                (paymentData.shopRevolvingIncrease?.toInt()?:0) > 0) {
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingRevo).makeVisible()
                (requireView().findViewById(R.id.textPayslePaymentFragmentShopRevolvingAmount) as AutofitTextView).text =
                    getString(R.string.borrowReturnTitleMoney, paymentData.shopRevolvingIncrease?.toNumberWithCommas())
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlShoppingRevo).makeGone()
            }

            if (paymentData.cashingRevolvingIncrease.isNullOrBlank().not() &&
                (paymentData.cashingRevolvingIncrease?.toInt()?:0) > 0) {
                requireView().findViewById<RelativeLayout>(R.id.rlCashingRevo).makeVisible()
                (requireView().findViewById(R.id.textPayslePaymentFragmentCashingShoppingAmount) as AutofitTextView).text =
                    getString(R.string.borrowReturnTitleMoney, paymentData.cashingRevolvingIncrease?.toNumberWithCommas())
                // When the cashing row is shown, the barcode is sized and drawn here and the
                // method returns early. This skips both the hiding step below and the final calls.
                resizeBarcodeView()
                showBarcode(viewModel.getBarcode())
                return
            } else if (requireView().findViewById<RelativeLayout>(R.id.rlShoppingRevo).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.llShoppingRevoAndCashingRevo).makeGone()
                requireView().findViewById<View>(R.id.breakLine).makeInVisible()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlCashingRevo).makeGone()
        }
        // Also reached when there is no payment data; resizeBarcodeView then returns early and
        // only the barcode is loaded.
        resizeBarcodeView()
        showBarcode(viewModel.getBarcode())
    }

    override fun refreshOnResume() {
        // Subscribes again on every resume.
        addDisposable(
            viewModel.getPaysleDepositStatus()
                .observeOnUiThread()
                .subscribe(
                    { onDepositStatusResponse(it) },
                    { e -> onDepositStatusError(e) }
                )
        )

        // The status request only starts the fetch. Its result arrives through the stream
        // subscribed above.
        if (viewModel.shouldRequestPaysleStatus()) {
            requestPaysleStatus()
        }
    }

    override fun onBackStateChanged(isBack: Boolean) {
        // Records the same screen view whatever the value of isBack.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_BarcodeRepay-PaymentAgency",
            "epos_lifeapp_バーコード返済_支払い(収納代行)"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setSecureFlag()
        return inflater.inflate(R.layout.fragment_paysle_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            it.getParcelable<PayslePaymentData>("KEY_GMO_PAYSEL_PAYMENT_DATA")?.let { data ->
                viewModel.setPaymentData(data)
            }
        }
        // Disposes any earlier timeout subscription first, so only one is ever active.
        disposeBarcodeTimeout?.invoke()
        val barcodeTimeoutSubscription = viewModel.getBarcodeTimeout()
            .observeOnUiThread()
            .subscribe { showBarcodeTimeoutError(it) }
        disposeBarcodeTimeout = { barcodeTimeoutSubscription.dispose() }
        // Must run after setPaymentData above, because binding reads the payment data back from
        // the view model.
        bindPaymentData()
        setupClickListeners()
        setFullBrightness()
    }

    /**
     * Non-success codes and blank barcodes leave the current image as it is.
     */
    private fun onDepositStatusResponse(response: GmopaysleDptstatusResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            if (response.barcode.isNullOrBlank().not()) {
                showBarcode(response.barcode)
            }
        }
    }

    private fun onDepositStatusError(e : Throwable) {
        // エラー時は何もしない
    }

    private fun showBarcodeTimeoutError(it: Unit?) {
        // Confirming the alert finishes the host activity without setting a result.
        showErrorAlertOneButton(
            null,
            getString(R.string.paysleBarcodeTimeout),
            false
        ) {
            (activity as? BorrowReturnActivity)?.finish()
        }
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    private fun goToNextStep() {
        (activity as? BorrowReturnActivity)?.let {
            // The guide URL comes from the view model and is opened in the activity's web view.
            it.openEposWebView(viewModel.getGuideUrl())
        }
    }

    private fun showBarcode(barcode: String?) {
        val barcodeView = requireView().findViewById<ImageView>(R.id.imagePayslePaymentFragmentBarcode)
        // Decoding and loading are posted to the view's queue, so they run on the UI thread after
        // pending layout work.
        barcodeView?.post {
            val bitmap = barcode?.decodeBase64ToImage()
            // When the barcode is null or fails to decode, resource id 0 is loaded in place of a
            // bitmap.
            if (null != bitmap) {
                Glide.with(requireContext())
                    .load(bitmap)
                    .error(0)
                    .into(requireView().findViewById(R.id.imagePayslePaymentFragmentBarcode) as ImageView)
            } else {
                Glide.with(requireContext())
                    .load(0)
                    .into(requireView().findViewById(R.id.imagePayslePaymentFragmentBarcode) as ImageView)
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super, while the subscription still exists. Nulling the field stops a later
        // onViewCreated from disposing it twice.
        disposeBarcodeTimeout?.invoke()
        disposeBarcodeTimeout = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released only when the fragment itself is destroyed, not when its view is, so the view
        // model outlives view recreation.
        viewModel.release()
    }

}
