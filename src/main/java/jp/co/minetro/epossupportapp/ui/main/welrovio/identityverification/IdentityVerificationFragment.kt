/*
 * Sends the PIN typed into edtPin to pay for the WelroVioPaymentResult from arguments. The request
 * goes through WelroVioDataSource, whose paymentResult is filled when the data source is first
 * accessed. A success result opens the complete screen through WelroVioActivity. A non-success
 * result shows an error dialog whose fallback alert leads to the incomplete screen, and any error
 * in the stream goes straight to the incomplete screen. Both subscriptions are registered through
 * addDisposable, and back calls the onBackClick hook before popping the back stack.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.identityverification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomWelroVioToolBar
import welrovio.WelroVioDataSource
import welrovio.WelroVioDataSourceImpl

/**
 * EPOSPay本人確認画面。PINを入力して支払いを確定する。成功で完了画面、失敗で未完了画面へ進む。
 */
class IdentityVerificationFragment : BaseFragment() {

    /**
     * paymentResult is set once, at creation, and is null when arguments hold none.
     */
    private val dataSource: WelroVioDataSource by lazy {
        WelroVioDataSourceImpl(LocalRepository(requireContext()), EposRepository()).apply {
            paymentResult = arguments?.getParcelable("payment_result")
        }
    }

    /**
     * Defaults to a no-op. setOnBackClick replaces it and must run before back is tapped to take
     * effect.
     */
    private var onBackClick: () -> Unit = {}

    fun setOnBackClick(onBackClick: () -> Unit) {
        this.onBackClick = onBackClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_identity_verification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading stream drives setActivityFlag for as long as the disposable lives.
        addDisposable(dataSource.loading.observeOnUiThread().subscribe { setActivityFlag(it) })
        view.findViewById<CustomWelroVioToolBar>(R.id.toolBar).apply {
            setLeftIcon(R.drawable.ic_back_white)
            // The hook runs before the pop, while this fragment is still on the stack.
            onToolbarLeftIconClick = {
                onBackClick()
                parentFragmentManager.popBackStack()
            }
        }
        view.findViewById<TextView>(R.id.tvPinCodeLink).onClickWithAvoidRapidAction {
            // Nothing opens when the data source has no PIN URL or the host is not a
            // WelroVioActivity.
            dataSource.getPinCodeUrl()?.let { (activity as? WelroVioActivity)?.openWebView(it) }
        }
        view.findViewById<Button>(R.id.btnSubmit).onClickWithAvoidRapidAction {
            // The PIN is read at tap time and sent as typed, and each tap makes a new request.
            // Every throwable, not only ApiException, leads to the incomplete screen.
            addDisposable(
                dataSource.requestPayment(view.findViewById<EditText>(R.id.edtPin).text.toString())
                    .observeOnUiThread()
                    .subscribe(::handlePayment) { showPaymentIncomplete() }
            )
        }
    }

    private fun handlePayment(response: WelroVioPaymentResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? WelroVioActivity)?.showPaymentComplete(dataSource.paymentResult, true)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                // The incomplete screen follows only when the alert's callback runs.
                showErrorAlertOneButton(message = response.errorMessage) { showPaymentIncomplete() }
            }
        }
    }

    /**
     * A missing payment or payee name gives an empty string.
     */
    private fun showPaymentIncomplete() {
        (activity as? WelroVioActivity)?.showPaymentIncomplete(dataSource.paymentResult?.affName.orEmpty(), true)
    }

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_ARROW

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        fun newInstance(paymentResult: WelroVioPaymentResult): IdentityVerificationFragment =
            IdentityVerificationFragment().apply {
                arguments = Bundle().apply { putParcelable("payment_result", paymentResult) }
            }
    }
}
