/*
 * Shows the first step of the convenience-store payment flow and moves on when the payment
 * information comes back. The data source is built lazily in onViewCreated, its status stream
 * drives the activity flag, and the toolbar and submit button are wired there too. Submit calls
 * fetchPaymentInfo; handleResponse then takes the payment data from the data source, not from the
 * response, and opens the confirmation only when the result is SUCCESS and that data is present.
 * An ApiException shows an alert, and other errors show nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.priorconfirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.payslip.PayslipDataSource
import app.payslip.PayslipDataSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar

/**
 * コンビニ払いの事前確認。Next fetches the payment information and opens the content
 * confirmation with it.
 */
class PayslePriorConfirmationFragment : BaseFragment() {

    /**
     * Built on first access from requireContext(), so it must be touched only while attached;
     * onViewCreated is its first use.
     */
    private val dataSource: PayslipDataSource by lazy {
        PayslipDataSourceImpl(EposRepository(), LocalRepository(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_paysle_prior_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept with addDisposable so the status subscription is released with the fragment.
        addDisposable(dataSource.getStatusSubject().observeOnUiThread().subscribe { setActivityFlag(it) })
        view.findViewById<BorrowReturnToolbar>(R.id.toolbarBorrowReturn).apply {
            setToolbarState(BorrowReturnToolbar.ToolbarType.PAYSLE, BorrowReturnToolbar.ToolbarStep.STEP_ONE)
            // The left button finishes the whole activity rather than popping this step.
            onLeftButtonClicked = { activity?.finish() }
            // A missing category or guide URL passes null to openEposWebView.
            onGuildLineClicked = {
                (activity as? BorrowReturnActivity)?.openEposWebView(dataSource.getBorrowReturnCategory()?.guideUrl?.readValue)
            }
        }
        // Each accepted tap subscribes a new fetch, and each one is kept with addDisposable.
        view.findViewById<Button>(R.id.btnSubmit).onClickWithAvoidRapidAction {
            addDisposable(
                dataSource.fetchPaymentInfo().observeOnUiThread().subscribe(::handleResponse) { error ->
                    (error as? ApiException)?.let {
                        showErrorAlertOneButton(
                            message = it.errorMessage,
                            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
                        )
                    }
                }
            )
        }
    }

    private fun handleResponse(response: PayslePaymentInfoResponse) {
        // The payment data is read from the data source after the fetch; if it is null, even a
        // SUCCESS response falls to the error dialog.
        val data = dataSource.getPaymentData()
        if (response.resultCode == ApiResultStatus.SUCCESS.code && data != null) {
            (activity as? BorrowReturnActivity)?.addPaysleConfirmationFragment(data)
        } else {
            (activity as? BorrowReturnActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                // The fallback alert uses the response's message, with the close title as its
                // button.
                showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_ARROW

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        /**
         * Takes no arguments; all data comes from the data source.
         */
        fun create(): PayslePriorConfirmationFragment = PayslePriorConfirmationFragment()
    }
}
