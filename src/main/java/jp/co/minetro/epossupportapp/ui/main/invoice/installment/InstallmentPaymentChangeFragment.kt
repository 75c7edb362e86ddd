/*
 * Shows one invoice's billing amounts and lets the user pick an installment count and apply points
 * before confirming. onCreate reads a divide-count response from the arguments, builds two
 * parallel lists (display labels and raw counts, with index 0 as the default entry) and copies the
 * parent container's invoice data into this fragment's own view model. onViewCreated fills the
 * amount views and wires the listeners. Picking a count sends requestInvoiceInstall and, on
 * success, stores the result and shows the payment schedule. Confirm hands the chosen count and
 * the stored install response to the parent InvoiceContainerFragment, and selectedIndex must stay
 * a valid index into both lists.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.installment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.util.NumberFormatter
import invoice2.InvoiceInstallViewModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse
import jp.co.minetro.epossupportapp.extension.*
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.point.InvoiceRalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFilterDialog
import jp.co.minetro.epossupportapp.ui.widget.BillingAmountDetailView
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView

class InstallmentPaymentChangeFragment : BaseFragment() {

    /**
     * Lazy, so requireContext runs only on first use, after the fragment is attached. The instance
     * belongs to this fragment alone, which is why populateInstallmentOptions copies the
     * container's invoice data into it.
     */
    private val viewModel by lazy {
        InvoiceInstallViewModel(LocalRepository(requireContext()), EposRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_installment_payment_change, container, false)
    }

    /**
     * Overrides the base resume hook with no work, so coming back to this screen does not reload
     * anything and the displayed values stay as they were.
     */
    override fun refreshOnResume() {
        /* do nothing */
    }

    /**
     * Both steps read the view model's invoice data, which onCreate has already filled from the
     * container when one is present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBillingDetails()
        setupListeners()
    }

    /**
     * Shared index into installmentNumberLabels and divideCounts, where 0 is the default entry. It
     * changes only after a successful install request, a pick of the default entry, or a reset
     * from applyRalleVio.
     */
    private var selectedIndex = 0

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }


    /**
     * Kept in step with divideCounts: for dividecnt values "3" and "6", labels are [default,
     * label(3), label(6)] and counts are ["0", "3", "6"].
     */
    private val installmentNumberLabels = arrayListOf<String>()
    private val divideCounts = arrayListOf<String>()
    /**
     * Runs before the view exists, so the lists are ready before any dialog opens. Without the
     * argument, the lists stay empty and the container's data is not copied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<InvoiceDivideCntResponse>(KEY_EXTRA_INSTALLMENT_DIVIDE_RESPONSE)?.let {
            populateInstallmentOptions(it)
        }
    }

    /**
     * Sends the same fixed screen identifiers every time the back-stack state changes, whatever
     * isChild is.
     */
    override fun onBackStateChanged(isChild: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_invoice_SelectSplitCount",
            "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u5206\u5272\u56de\u6570\u8a2d\u5b9a"
        )
    }

    /**
     * Worked example: necessFund "10000" and usePoint 3000 show a request amount of 7000 yen and
     * 3000 points. A necessFund that is not numeric counts as 0.
     */
    private fun setupBillingDetails() {
        val invoiceData = viewModel.getInvoiceData()
        getCachedView<BillingAmountDetailView>(R.id.fragmentInstallmentPaymentChangeRequestAmountDetailView)!!
            .run {
                setBillingValues(
                    invoiceData.affstrName, invoiceData.necessFund
                )
                setRequestTaxAndFee(
                    invoiceData.billingAmt,
                    invoiceData.incCnsmptnTax,
                    invoiceData.handlingCharge
                )
            }
        // A null usePoint counts as zero, which hides the point section.
        if ((invoiceData.usePoint ?: 0L) > 0L) {
            getCachedView<LinearLayout>(R.id.llRalleVioDetails)!!
                .makeVisible()
            getCachedView<TextView>(
                R.id.fragmentInstallmentPaymentChangeRequestAmountValueTextView
            )!!.run {
                val requestAmt = (invoiceData.necessFund?.toLongOrNull() ?: 0L) - (invoiceData.usePoint ?: 0L)
                text = NumberFormatter.formatYen(requestAmt)
            }
            getCachedView<TextView>(
                R.id.fragmentInstallmentPaymentChangePointUseTextView
            )!!.run {
                text = NumberFormatter.formatPoints((invoiceData.usePoint ?: 0L).toString())
            }

        } else {
            getCachedView<LinearLayout>(R.id.llRalleVioDetails)!!
                .makeGone()
        }
    }

    /**
     * Clears both lists first, so a repeat call from applyRalleVio replaces the options instead of
     * appending to them. A null divideCntList leaves only the default entry.
     */
    private fun populateInstallmentOptions(response: InvoiceDivideCntResponse) {
        // Update installment options based on response
        installmentNumberLabels.clear()
        installmentNumberLabels.add(
            getString(R.string.instalmentPaymentChangeInstallmentNumberTimeDefault)
        )
        installmentNumberLabels.addAll(
            response.divideCntList?.map {
                getString(
                    R.string.instalmentPaymentChangeInstallmentNumberTime, it.dividecnt
                )
            } ?: emptyList()
        )
        // The "0" at index 0 lines up with the default label. A null dividecnt becomes "" so the
        // two lists keep the same length.
        divideCounts.clear()
        divideCounts.add("0")
        divideCounts.addAll(response.divideCntList?.map { it.dividecnt ?: "" } ?: emptyList())

        val parentFrag = parentFragment
        // Copies the container's invoice data into the view model. Without a parent
        // InvoiceContainerFragment, viewModel.getInvoiceData() keeps whatever it held before.
        if (parentFrag is InvoiceContainerFragment) {
            val invoiceInfo = parentFrag.getInvoiceData()
            invoiceInfo?.let { viewModel.setInvoiceData(it) }
        }
    }

    private fun setupListeners() {
        // The loading stream drives the activity's busy flag for the duration of install requests.
        viewModel.getLoadingSubject().observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
        // The dialog opens on the current index. Dismissal is passed as the onDismiss callback, so
        // it closes only after a successful request or a pick of the default entry. If the request
        // fails, the dialog stays open.
        getCachedView<LinearLayout>(R.id.tvInstalmentNumberTime)!!.disableMultipleClick {
            val fragment = UsageStatementFilterDialog()
            fragment.highlighted = true
            fragment.selectedIndex = selectedIndex
            fragment.items = installmentNumberLabels
            fragment.onItemSelected = {
                changeInstallmentCount(it) {
                    fragment.dismiss()
                }
            }
            fragment.show(childFragmentManager, null)
        }
        // Back, guide and usage-history taps all delegate to the container and do nothing when the
        // parent is some other fragment.
        getCachedView<InvoiceHeaderView>(R.id.invoiceHeaderview)!!.onBackClickListener = {
            (parentFragment as? InvoiceContainerFragment)?.popChildFragment()
        }
        getCachedView<InvoiceHeaderView>(R.id.invoiceHeaderview)?.apply {
            onGuideClickListener = {
                (parentFragment as? InvoiceContainerFragment)?.showPaymentSetting()
            }
            onUsageHistoryClickListener = {
                (parentFragment as? InvoiceContainerFragment)?.showPaymentInfo()
            }
        }
        // An 800 ms guard against repeat taps. The analytics event fires only while the button
        // shows the "use points" label, meaning no points are applied yet.
        getCachedView<TextView>(R.id.tvPointUse)!!.disableMultipleClick(800) {
            if (getCachedView<TextView>(R.id.tvPointUse)!!.text ==
                getString(R.string.instalmentPaymentChangePointUseButtonText)
            ) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_invoice_SelectSplitCount",
                    "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u5206\u5272\u56de\u6570\u8a2d\u5b9a",
                    "epos_lifeapp_invoice_InvoicePaymentPointuse",
                    "\u8acb\u6c42\u66f8\u6255\u3044\u306e\u30dd\u30a4\u30f3\u30c8\u3092\u3064\u304b\u3046\u3092\u30bf\u30c3\u30d7"
                )
            }

            (parentFragment as? InvoiceContainerFragment)?.showRalleVioDialog(
                InvoiceRalleVioDialogFragment.PaymentChangeType.INSTALL_PAYMENT_CHANGE.ordinal
            ) { usePointValue, dividerResponse, _ ->
                applyRalleVio(usePointValue > 0L, usePointValue, dividerResponse)
            }
        }
        // When the default entry is selected, the count sent is "0". The install response is
        // whatever the last successful request stored.
        getCachedView<TextView>(R.id.tvConfirm)!!.disableMultipleClick {
            (parentFragment as? InvoiceContainerFragment)?.let { container ->
                container.applyInvoiceData(
                    payment = viewModel.getInstallResponse(),
                    explicitSlip = divideCounts[selectedIndex]
                )
                container.showPaymentChangeConfirm(true)
            }
        }
    }

    /**
     * Stores the points in the container first, then reads the container's necessFund. When the
     * points cover the whole amount, for example necessFund "5000" with 5000 points, there is
     * nothing left to split, so the one-time confirm screen is shown instead.
     */
    private fun applyRalleVio(
        hasUsePoint: Boolean,
        usePointValue: Long,
        dividerResponse: InvoiceDivideCntResponse?
    ) {
        (parentFragment as? InvoiceContainerFragment)?.let { container ->
            container.applyInvoiceData(point = usePointValue)
            val needAmt = container.getInvoiceData().necessFund?.toLongOrNull() ?: 0L
            if (usePointValue != needAmt) {
                getCachedView<LinearLayout>(R.id.llRalleVioDetails)!!
                    .apply {
                        if (hasUsePoint) {
                            makeVisible()
                        } else {
                            makeGone()
                        }
                    }
                getCachedView<TextView>(
                    R.id.fragmentInstallmentPaymentChangeRequestAmountValueTextView
                )!!.run {
                    // Uses viewModel.getInvoiceData().necessFund, while the branch above compares
                    // against the container's copy.
                    val requestAmt = (viewModel.getInvoiceData().necessFund?.toLongOrNull() ?: 0L) - usePointValue
                    text = NumberFormatter.formatYen(requestAmt)
                }
                getCachedView<TextView>(
                    R.id.fragmentInstallmentPaymentChangePointUseTextView
                )!!.run {
                    text = NumberFormatter.formatPoints(usePointValue.toString())
                }
                // The click handler compares against this label, so the text also decides whether
                // the point-use analytics event fires next time.
                if (usePointValue > 0) {
                    getCachedView<TextView>(R.id.tvPointUse)!!
                        .text = getString(R.string.instalmentPaymentChangeTextPointUse)
                } else {
                    getCachedView<TextView>(R.id.tvPointUse)!!
                        .text = getString(R.string.instalmentPaymentChangePointUseButtonText)
                }
                // A new divide response resets to the default. changeInstallmentCount(0) resets
                // the frequency text and hides the details, then the lists are rebuilt, so index 0
                // is valid in both.
                dividerResponse?.let {
                    selectedIndex = 0
                    changeInstallmentCount(selectedIndex)
                    populateInstallmentOptions(it)
                }
            } else {
                container.showOneTimeConfirm()
            }
        }
    }

    /**
     * Position 0 is handled locally with no request. Any other position sends the control number,
     * the view model's usePoint as the amount and the raw count string, and handles the result on
     * the UI thread.
     */
    private fun changeInstallmentCount(position: Int, onDismiss: () -> Unit = {}) {
        if (position > 0) {
            val invoiceData = viewModel.getInvoiceData()

            viewModel.requestInvoiceInstall(
                controlNumber = invoiceData.controlNumber,
                amount = invoiceData.usePoint,
                pmtCnt = divideCounts[position]
            ).observeOnUiThread()
                .subscribe(
                    {
                        handleInstallmentResult(position, it, onDismiss)
                    },
                    {
                        handleRequestFailure(it)
                    }
                )
        } else {
            getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeFrequencyTextView)!!
                .text = getString(R.string.instalmentPaymentChangeInstallmentNumberTimeDefault)
            getCachedView<LinearLayout>(R.id.llDetailsAfterInstallment)!!.makeGone()
            selectedIndex = position
            onDismiss()
        }
    }

    /**
     * Only an ApiException produces an alert, and any other throwable is dropped without a
     * message. The title is hidden when the activity classes the error code as no network.
     */
    private fun handleRequestFailure(throwable: Throwable) {
        val exception = throwable as? ApiException
        exception?.let {
            val message = it.errorMessage

            val isNetworkError =
                (activity as? BaseActivity)?.isNoNetworkError(it.code)
                    ?: false

            showErrorAlertOneButton(
                message = message,
                isTitleHidden = isNetworkError
            )
        }
    }

    /**
     * On success, stores the response for the confirm button, then updates the index, the label
     * and the details before dismissing. On any other result code, selectedIndex and the shown
     * details are left unchanged and an error dialog is shown instead.
     */
    private fun handleInstallmentResult(
        position: Int,
        response: InvoiceInstallContentConfirmResponse,
        onDismiss: () -> Unit
    ) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            viewModel.setInstallResponse(response)
            selectedIndex = position
            getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeFrequencyTextView)!!.text =
                installmentNumberLabels[position]
            showConfirmDetails(response, position)
            onDismiss()
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(
                    response.detailCode,
                    response.errorMessage, onOtherError = {
                        val buttonTitle = baseActivity.getString(R.string.errorAlertCloseTitle)
                        baseActivity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = buttonTitle
                        )
                    }
                )
            }
        }
    }

    /**
     * Fills the schedule from the install response. Amounts go through setMoneyOrPoint, and a null
     * pmtStart shows as empty text.
     */
    private fun showConfirmDetails(response: InvoiceInstallContentConfirmResponse, position: Int) {
        getCachedView<TextView>(R.id.tvCreditPaymentAmountDetail)!!.setMoneyOrPoint(
            response.pmtTotalAmt
        )
        getCachedView<TextView>(R.id.tvFeeAmount)!!.setMoneyOrPoint(response.divideIntr)
        getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeExpiringTextView)!!.text = response.pmtStart ?: ""
        getCachedView<TextView>(R.id.tvPaymentAmount1)!!.setMoneyOrPoint(
            response.firstDividPmt
        )
        getCachedView<TextView>(R.id.tvPaymentAmount2)!!.setMoneyOrPoint(
            response.contnDividPmt
        )
        getCachedView<TextView>(R.id.tvInstallmentPaymentAmountAvailable)!!.setMoneyOrPoint(
            response.divideRevoRemainAmt
        )

        val invoiceData = viewModel.getInvoiceData()

        // The balance is shown only when it parses as a Long, for example "1200" becomes "1,200".
        // Blank or non-numeric values hide the view.
        getCachedView<TextView>(R.id.tvAvailableNumberOfPoint)!!.handleVisibilityGone(
            !invoiceData.pointBalance.isNullOrBlank() && invoiceData.pointBalance?.toLongOrNull() != null
        ) { view ->
            (view as? TextView)?.text = (invoiceData.pointBalance ?: "0").toNumberWithCommas()
        }

        if ((invoiceData.usePoint ?: 0L) > 0L) {
            getCachedView<TextView>(R.id.tvPointUse)!!.text =
                getString(R.string.instalmentPaymentChangeTextPointUse)
        } else {
            getCachedView<TextView>(R.id.tvPointUse)!!.text =
                getString(R.string.instalmentPaymentChangePointUseButtonText)
        }
        // The point button is enabled only for a positive numeric balance, so "0", null or "abc"
        // disable it.
        getCachedView<TextView>(R.id.tvPointUse)!!.isEnabled =
            (invoiceData.pointBalance?.toLongOrNull() ?: 0L) > 0L

        // With a count of "2", only the final payment date pmtEnd is shown. Counts of 3 or more
        // show a term from secondPaymentStart to pmtEnd. For any other count, both text views keep
        // their earlier text.
        if (divideCounts[position] == "2") {
            getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeFeeDateTextView)!!.text =
                getString(R.string.instalmentPaymentChangeFeeSubTitle4WhenNumberInstallIs2)
            getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeManyTimesTextView)!!.text = response.pmtEnd ?: ""
        }

        if (divideCounts[position].toInt() >= 3) {
            getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeFeeDateTextView)!!.text = getString(
                R.string.instalmentPaymentChangeFeeSubTitle4WhenNumberInstallIsBiger2,
                divideCounts[position]
            )
            // When either date is blank, the raw strings are joined with nothing between them
            // instead of being formatted as a term.
            if (!response.secondPaymentStart.isNullOrBlank() && !response.pmtEnd.isNullOrBlank()) {
                getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeManyTimesTextView)!!.text =
                    context?.getDatePaymentTerm(
                        response.secondPaymentStart ?: "",
                        response.pmtEnd ?: ""
                    )
                getCachedView<LinearLayout>(R.id.llDetailsAfterInstallment)!!.makeVisible()
            } else {
                getCachedView<TextView>(R.id.fragmentInstallmentPaymentChangeManyTimesTextView)!!.text =
                    (response.secondPaymentStart ?: "") + (response.pmtEnd ?: "")
            }
        }
        getCachedView<LinearLayout>(R.id.llDetailsAfterInstallment)!!.makeVisible()
    }

    /**
     * Caches views by id so repeated lookups skip findViewById. It is cleared in onDestroyView so
     * no views from an old hierarchy are reused.
     */
    private val viewCache: HashMap<Int, View> = hashMapOf()

    override fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedView(layoutId: Int): T? {
        if (viewCache.containsKey(layoutId)) {
            return viewCache[layoutId] as T?
        } else {
            val found = view?.findViewById<T>(layoutId)
            if (found != null) viewCache[layoutId] = found
            return found
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {

        /**
         * The same key is used by newInstance to write the argument and by onCreate to read it
         * back.
         */
        private const val KEY_EXTRA_INSTALLMENT_DIVIDE_RESPONSE =
            "key_divide_cnt"

        /**
         * Builds the fragment with the divide-count response in its arguments, which survive
         * recreation and are read again in onCreate.
         */
        fun newInstance(
            response: InvoiceDivideCntResponse
        ): InstallmentPaymentChangeFragment {
            val f = InstallmentPaymentChangeFragment()
            val args = Bundle()
            args.putParcelable(
                KEY_EXTRA_INSTALLMENT_DIVIDE_RESPONSE,
                response
            )
            f.arguments = args
            return f
        }
    }
}
