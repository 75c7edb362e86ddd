/*
 * Lets the user choose installment or revolving payment for an invoice held by the parent
 * InvoiceContainerFragment. onViewCreated first wires the header and buttons, then copies point
 * usage, the two availability flags and the control number from the parent's invoice data; the
 * click handlers read these fields only when tapped. A tap on an available option sends a confirm
 * request through InvoiceRequester, and a successful result makes the parent open the next screen,
 * while failures become error dialogs. A progress subscription made in bindButtons drives
 * setActivityFlag and is disposed in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.selection

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceRevoCnfResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import invoice.request.InvoiceRequester

class InvoicePaymentMethodSelectionFragment : BaseFragment() {

    companion object Factory {
        fun create() = InvoicePaymentMethodSelectionFragment()
    }

    /**
     * Lazy because requireContext needs an attached fragment; the first use is in bindButtons
     * during onViewCreated.
     */
    private val model: InvoiceRequester by lazy {
        InvoiceRequester(LocalRepository(requireContext()), EposRepository())
    }
    /**
     * Zero means no points; the requests send null instead of "0".
     */
    private var usePoint: Long = 0L
    private var controlNumber: String = ""
    /**
     * These stay "0" when the parent is not an InvoiceContainerFragment or has no invoice data, so
     * both buttons then show the not-changeable alert.
     */
    private var dividFlag: String = "0"
    private var revoFlag: String = "0"
    /**
     * Holds the dispose call of the progress subscription, so onDestroyView can end it.
     */
    private var disposeProgress: (() -> Unit)? = null

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun refreshOnResume() {}

    /**
     * Sends the same screen-view event whether the fragment is entering or leaving the back stack.
     */
    override fun onBackStateChanged(isBackStack: Boolean) {
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_invoice_SelectPaymentMethod",
            "epos_lifeapp_請求書払い_支払方法選択_リボ分割"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_invoice_payment_method_selection, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()

        (parentFragment as? InvoiceContainerFragment)
            ?.getInvoiceData()
            ?.also {
                // Null fields from the invoice data fall back to zero points and unavailable
                // flags.
                usePoint = it.usePoint ?: 0L
                dividFlag = it.dividFlag ?: "0"
                revoFlag = it.revoFlag ?: "0"
                controlNumber = it.controlNumber
            }
    }

    override fun onDestroyView() {
        // Stops setActivityFlag from running after the view is gone; clearing the field means a
        // second call to onDestroyView does nothing.
        disposeProgress?.invoke()
        disposeProgress = null
        super.onDestroyView()
    }

    /**
     * Only ApiException produces an alert, and any other throwable is dropped silently. The title
     * is hidden when the activity reports the code as a no-network error, and it stays shown when
     * the activity is not a BaseActivity.
     */
    private fun showApiError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    private fun showDivideResult(res: InvoiceDivideCntResponse) {
        // On success the parent receives the whole response to build the installment screen.
        if (res.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            (parentFragment as? InvoiceContainerFragment)?.showInstallment(
                response = res
            )
        } else {
            (activity as? BaseActivity)?.run {
                // The detail code and message go to the activity's error dialog, which also gets a
                // lambda that shows a one-button alert with the close title.
                showErrorDialog(
                    res.detailCode,
                    res.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = res.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun showRevoResult(res: InvoiceRevoCnfResponse) {
        // On success only divideRevoRemainingAmt is passed on, as prevPaymentCode.
        if (res.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            (parentFragment as? InvoiceContainerFragment)?.showNorroDexChange(
                prevPaymentCode = res.divideRevoRemainingAmt
            )
        } else {
            (activity as? BaseActivity)?.run {
                showErrorDialog(
                    res.detailCode,
                    res.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = res.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun bindButtons() {
        // Subscribed before any button can start a request, so progress from the first request
        // already reaches setActivityFlag.
        model.getProgressSubject()
            .observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
            .also { disposeProgress = it::dispose }

        // The header's back, guide and usage-history callbacks all delegate navigation to the
        // parent container.
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onBackClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.popChildFragment()
        }
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onGuideClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentSetting()
        }
        requireView().findViewById<InvoiceHeaderView>(R.id.invoiceHeaderView).onUsageHistoryClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
        }
        // The tap goes through disableMultipleClick rather than a plain click listener.
        requireView().findViewById<TextView>(R.id.tvInstalment).disableMultipleClick {
            when {
                // a flag of 0 means this payment method cannot be chosen
                dividFlag.toIntOrNull() != 0 -> {
                    model
                        .confirmDividePayment(
                            controlNumber,
                            if (usePoint == 0L) null else usePoint.toString())
                        .observeOnUiThread()
                        .subscribe(
                            {
                                showDivideResult(it)
                            },
                            {
                                // Network or parsing failures end here; showDivideResult handles
                                // only responses that arrived.
                                showApiError(it)
                            }
                        )
                }
                else -> {
                    showErrorAlertOneButton(
                            message = getString(R.string.invoicePaymentMethodSelectionChangeableMessage),
                            buttonText = getString(R.string.invoicePaymentMethodSelectionChangeableMessageButton)
                    )
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvRevolving).disableMultipleClick {
            when {
                // Same rule as installment: only a flag that parses to 0 blocks the request. A
                // flag like "1", or one that does not parse such as "", lets the request through
                // because null != 0.
                revoFlag.toIntOrNull() != 0 -> {
                    model
                        .confirmRepayment(controlNumber, if (usePoint == 0L) null else usePoint.toString())
                        .observeOnUiThread()
                        .subscribe(
                            {
                                showRevoResult(it)
                            },
                            {
                                showApiError(it)
                            }
                        )
                }
                else -> {
                    // Uses the same message and button text as the unavailable installment case.
                    showErrorAlertOneButton(
                        message = getString(R.string.invoicePaymentMethodSelectionChangeableMessage),
                        buttonText = getString(R.string.invoicePaymentMethodSelectionChangeableMessageButton)
                    )
                }
            }
        }
    }
}
