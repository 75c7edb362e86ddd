/*
 * Shows an invoice's billing breakdown and point balance, and lets the user apply points or pick a
 * payment route, sending every navigation request to the enclosing InvoiceContainerFragment. In
 * onCreate the invoice data is taken from that parent into a per-fragment InvoiceDataHolder.
 * onViewCreated then binds that data and wires the buttons, so binding relies on onCreate having
 * run first. Applying points goes through the parent's dialog, whose callback reports the points
 * back to the parent and redraws the amounts through updateAmounts. If the parent is any other
 * type, the data stays null, nothing is bound and the parent calls are skipped.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.reading

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.point.InvoiceRalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import me.grantland.widget.AutofitTextView
import app.invoice4.InvoiceDataHolder
import app.invoice4.InvoiceDataStore

class PaymentReadingConfirmFragment : BaseFragment() {


    companion object {
        fun create(): PaymentReadingConfirmFragment {
            return PaymentReadingConfirmFragment()
        }
    }

    /**
     * Created on first access, normally in onCreate, so each fragment instance gets its own
     * InvoiceDataStore.
     */
    private val viewModel: InvoiceDataHolder by lazy { InvoiceDataStore() }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun refreshOnResume() {

    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parent = parentFragment
        // A parent of any other type, or no parent, leaves invoiceData null, and bindInvoiceInfo
        // then binds nothing.
        viewModel.invoiceData = if (parent is InvoiceContainerFragment) parent.getInvoiceData() else null
    }

    override fun onBackStateChanged(isTop: Boolean) {
        // Records the same screen view on every call, whether isTop is true or false.
        KarteTracker.trackKarteScreenView("epos_lifeapp_invoice_SelectPaymentMethod", "epos_lifeapp_請求書払い_支払方法選択")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_invoice_payment_reading, container, false)
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        bindInvoiceInfo()
        setupButtons()


    }

    /**
     * Hands the chosen points to the parent first, then redraws the amounts with necessFund as the
     * limit. A full-amount choice also opens the one-time confirmation.
     */
    private fun onPaymentAmountChanged(pointApplied: Long, isFullAmount: Boolean) {
        (parentFragment as? InvoiceContainerFragment)?.applyInvoiceData(point = pointApplied)

        val invoiceInfo = viewModel.invoiceData
        // A necessFund that is null or not a whole number counts as 0. For example, "abc" with 500
        // points applied shows a difference of -500.
        val eligibleGrantedLimit = invoiceInfo?.necessFund?.toLongOrNull() ?: 0L
        updateAmounts(pointApplied, eligibleGrantedLimit)

        if (isFullAmount) {
            (parentFragment as? InvoiceContainerFragment)?.showOneTimeConfirm()
        }
    }

    private fun setupButtons() {
        // The dialog receives the ordinal of READING_RESULT_CONFIRM as usageLimit, and the
        // callback's second argument is ignored.
        requireView().findViewById<AutofitTextView>(R.id.btnUsePoint).disableMultipleClick(800){
            (parentFragment as? InvoiceContainerFragment)?.showRalleVioDialog(
                usageLimit = InvoiceRalleVioDialogFragment.PaymentChangeType.READING_RESULT_CONFIRM.ordinal
            ) { pointApplied, _, isFullAmount ->
                onPaymentAmountChanged(pointApplied, isFullAmount)
            }
        }

        // Each header callback forwards to the parent: guide opens payment settings, back pops the
        // child fragment, and usage history opens payment info.
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onGuideClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentSetting()
        }

        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onBackClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.popChildFragment()
        }
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onUsageHistoryClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
        }

        requireView().findViewById<TextView>(R.id.tvOneTime).disableMultipleClick{
            (parentFragment as? InvoiceContainerFragment)?.showOneTimeConfirm()
        }

        requireView().findViewById<TextView>(R.id.tvRevolving).disableMultipleClick{
            // When isEligible() is true, the event is tracked, the alert is shown and the handler
            // returns before showPaymentMethodSelection. Only the false case opens the selection
            // screen.
            if (viewModel.isEligible()) {
                // リボ払いを選択できない場合はエラーを表示
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_invoice_NotSelectPaymentMethod",
                    "epos_lifeapp_請求書払い_支払方法選択不可"
                )

                showErrorAlertOneButton(
                    message = getString(R.string.invoicePaymentReadingErrorMessage),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )

                return@disableMultipleClick
            }
            (parentFragment as? InvoiceContainerFragment)?.showPaymentMethodSelection()
        }


    }

    private fun bindInvoiceInfo() {
        // Without invoice data nothing here runs, so the layout's own values and btnUsePoint's
        // enabled state stay as inflated.
        viewModel.invoiceData?.let { viewData ->
            requireView().findViewById<BillingAmountDetailView>(R.id.billingAmountDetailView).apply {
                setBillingValues(viewData.affstrName, viewData.necessFund)
                setRequestTaxAndFee(viewData.billingAmt, viewData.incCnsmptnTax, viewData.handlingCharge)
            }

            // The condition holds only for a balance that parses as a Long, such as "1200", which
            // is then shown with separators. An empty string, "12a" or null fail it.
            requireView().findViewById<AutofitTextView>(R.id.tvPoint).handleVisibilityGone(
                viewData.pointBalance?.isNotBlank() == true && viewData.pointBalance?.toLongOrNull() != null
            ){ view ->
                if (view is TextView) {
                    view.text = (viewData.pointBalance ?: "0").toNumberWithCommas()
                }
            }

            // ポイント残高
            val pointBalance = viewData.pointBalance?.toLongOrNull() ?: 0L
            // A balance that is null, unparsable, zero or negative disables btnUsePoint, for
            // example "0" or "x".
            requireView().findViewById<AutofitTextView>(R.id.btnUsePoint).isEnabled = (pointBalance > 0)
        }
    }

    /**
     * Called after points are applied. requireView() throws if the view does not exist, so this
     * must run while it does. Example: a limit of 10000 and a payment of 3000 show 3000 and 7000
     * and keep tvRevolving enabled. A payment of 10000 shows a difference of 0 and disables it.
     */
    fun updateAmounts(paymentAmount: Long, eligibleGrantedLimit: Long) {
        requireView().findViewById<TextView>(R.id.tvPaymentAmount).text = NumberFormatter.formatYen(paymentAmount)
        requireView().findViewById<TextView>(R.id.tvPaymentDifference).text = NumberFormatter.formatYen(eligibleGrantedLimit - paymentAmount)

        requireView().findViewById<TextView>(R.id.tvRevolving).isEnabled = (eligibleGrantedLimit != paymentAmount)

        // A positive payment switches btnUsePoint to the instalmentPaymentChangeTextPointUse label
        // and shows rlUsePoint. Zero or less sets the invoicePaymentReadingUsePoint label and
        // hides it.
        if (paymentAmount > 0) {
            requireView().findViewById<AutofitTextView>(R.id.btnUsePoint).text = getString(R.string.instalmentPaymentChangeTextPointUse)
            requireView().findViewById<RelativeLayout>(R.id.rlUsePoint).makeVisible()
        } else {
            requireView().findViewById<AutofitTextView>(R.id.btnUsePoint).text = getString(R.string.invoicePaymentReadingUsePoint)
            requireView().findViewById<RelativeLayout>(R.id.rlUsePoint).makeGone()
        }
    }
}
