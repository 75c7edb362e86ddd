/*
 * Shows an invoice's revolving-payment screen inside InvoiceContainerFragment and lets the user
 * apply points before confirming. newInstance puts the remaining-amount string into the arguments,
 * and onViewCreated copies it into a TextHolder. bindBillingDetails then fills the views from the
 * container's invoice data, and setupListeners routes header and button taps back to container
 * methods. Point changes go through updateRalleVio, which writes the point into the container
 * first and then redraws from the container's data. If the parent is not an
 * InvoiceContainerFragment, every as? cast yields null and these actions do nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.revolving

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.textstore.TextHolder
import app.textstore.TextHolderImpl
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.point.InvoiceRalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import me.grantland.widget.AutofitTextView

class InvoiceNorroDexChangeFragment : BaseFragment() {

    /**
     * Holds the remaining-amount string from the arguments. It is created lazily once per fragment
     * instance and set again on each onViewCreated.
     */
    private val viewModel: TextHolder by lazy { TextHolderImpl() }

    companion object {
        private const val DIVIDE_REVO_REMAINING_AMT = "divide_revo_remaining_amt"

        /**
         * The amount is kept as a nullable String in the arguments Bundle, so the fragment can
         * read it again when it is recreated.
         */
        fun newInstance(divideRevoRemainingAmt: String?): InvoiceNorroDexChangeFragment {
            val args = Bundle()
            args.putString(DIVIDE_REVO_REMAINING_AMT, divideRevoRemainingAmt)
            val fragment = InvoiceNorroDexChangeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invoice_payment_revoving_payment_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before bindBillingDetails, because that method shows viewModel.value in
        // tvRevolvingCreditable.
        viewModel.value = arguments?.getString(DIVIDE_REVO_REMAINING_AMT)
        bindBillingDetails()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends the Karte screen view on every back-state change, whether or not isFromBackStack is
     * true.
     */
    override fun onBackStateChanged(isFromBackStack: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_invoice_NorroDex",
            "epos_lifeapp_請求書払い_リボ払い"
        )
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    /**
     * Nothing is refreshed on resume. The views are bound only in onViewCreated.
     */
    override fun refreshOnResume() {

    }

    private fun setupListeners() {
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView)
            .onBackClickListener = {
                val containerFragment = parentFragment as? InvoiceContainerFragment
                containerFragment?.popChildFragment()
            }

        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView)
            .onGuideClickListener = {
                val containerFragment = parentFragment as? InvoiceContainerFragment
                containerFragment?.showPaymentSetting()
            }

        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView)
            .onUsageHistoryClickListener = {
                val containerFragment = parentFragment as? InvoiceContainerFragment
                containerFragment?.showPaymentInfo()
            }

        requireView().findViewById<TextView>(R.id.btnUsePoint).disableMultipleClick(time = 800) {
            // The tap is logged only while the button still shows the default label, meaning no
            // points are applied yet. Once updateRalleVio switches the label, later taps are not
            // logged.
            if (requireView().findViewById<TextView>(R.id.btnUsePoint).text == getString(R.string.invoiceNorroDexPointUseButtonDefault)) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_invoice_NorroDex",
                    "epos_lifeapp_請求書払い_リボ払い",
                    "epos_lifeapp_invoice_InvoicePaymentPointuse",
                    "請求書払いのポイントをつかうをタップ"
                )
            }
            val containerFragment = parentFragment as? InvoiceContainerFragment
            // The dialog callback gets three values, and only the first is used. It is passed with
            // true, so the full-coverage check in updateRalleVio applies.
            containerFragment?.showRalleVioDialog(
                InvoiceRalleVioDialogFragment.PaymentChangeType.REVOLVING_PAYMENT_CHANGE.ordinal
            ) { usePoints, _, _ ->
                updateRalleVio(usePoints, true)
            }
        }

        // Confirming disables the container's bar and opens the revolving confirmation.
        requireView().findViewById<TextView>(R.id.tvConfirm).disableMultipleClick {
            val containerFragment = parentFragment as? InvoiceContainerFragment
            containerFragment?.setBarEnabled(false)
            containerFragment?.showPaymentChangeConfirm(false)
        }
    }

    private fun bindBillingDetails() {
        val containerFragment = parentFragment as? InvoiceContainerFragment
        val data = containerFragment?.getInvoiceData()
        // With no container or no invoice data, nothing is bound and the views keep their layout
        // defaults.
        data?.let {
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView).setBillingValues(data.affstrName, data.necessFund)
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView).setRequestTaxAndFee(data.billingAmt, data.incCnsmptnTax, data.handlingCharge)
            // The first draw uses the stored usePoint with false. Because of that, the one-time
            // confirm never opens on load, even when the stored points equal the amount.
            updateRalleVio(data.usePoint ?: 0L, false)
            requireView().findViewById<AutofitTextView>(R.id.tvRevolvingCreditable).setMoneyOrPoint(viewModel.value)

            val valuePoint = requireView().findViewById<AutofitTextView>(R.id.tvPointBalance)
            // A null or non-numeric balance is shown as 0.
            valuePoint.text = (data.pointBalance?.toLongOrNull() ?: 0L).getConvertNumber()

            // The button is enabled only for a positive numeric balance. For example, "0", "abc"
            // or null all disable it.
            requireView().findViewById<TextView>(R.id.btnUsePoint).isEnabled =
                (data.pointBalance?.toLongOrNull()?:0L > 0L)
        }
    }

    // When the points returned from the dialog cover the whole amount, the point usage is closed instead of updating the views
    private fun updateRalleVio(ralleVio: Long, isSubtractUsedFromRemainingAmt: Boolean) {
        val containerFragment = parentFragment as? InvoiceContainerFragment
        containerFragment?.let {
            // The point is stored before necessFund is read below, so the check and the redraw
            // both use the container's updated data.
            it.applyInvoiceData(
                point = ralleVio
            )
            // This is read after applyInvoiceData, so it reflects the container's data after
            // the update. A null or non-numeric value counts as 0.
            val convenienceStoreRemainingAmt = it.getInvoiceData().necessFund?.toLongOrNull() ?: 0L
            // Example: with necessFund "5000", a dialog result of 5000 opens the one-time confirm
            // and returns with the views unchanged. A result of 3000 falls through to the redraw.
            if (isSubtractUsedFromRemainingAmt && ralleVio == convenienceStoreRemainingAmt) {
                containerFragment.showOneTimeConfirm()
                return
            }

            // These three views show only when points are used. rlUsePoint is set again below by
            // makeVisible/makeGone under the same condition.
            requireView().findViewById<RelativeLayout>(R.id.rlUsePoint).handleVisibilityGone(ralleVio > 0)
            requireView().findViewById<TextView>(R.id.tvPointDetailSubTitle).handleVisibilityGone(ralleVio > 0)
            requireView().findViewById<TextView>(R.id.tvUsingPointNumber).handleVisibilityGone(ralleVio > 0)

            // The amount shown is the remaining amount minus the points. For example, 5000 - 3000
            // gives "2000".
            requireView().findViewById<TextView>(R.id.tvPaymentAmount)
                .setMoneyOrPoint("${convenienceStoreRemainingAmt - ralleVio}")
            requireView().findViewById<TextView>(R.id.tvUsingPointNumber).text =
                NumberFormatter.formatYen(ralleVio, isYen = false)

            // The label set here is what the analytics check in the btnUsePoint listener compares
            // against.
            if (ralleVio > 0) {
                requireView().findViewById<TextView>(R.id.btnUsePoint).text = getString(R.string.invoiceNorroDexPointUseButton)
                requireView().findViewById<RelativeLayout>(R.id.rlUsePoint).makeVisible()
            } else {
                requireView().findViewById<TextView>(R.id.btnUsePoint).text = getString(R.string.invoiceNorroDexPointUseButtonDefault)
                requireView().findViewById<RelativeLayout>(R.id.rlUsePoint).makeGone()
            }

        }
    }
}
