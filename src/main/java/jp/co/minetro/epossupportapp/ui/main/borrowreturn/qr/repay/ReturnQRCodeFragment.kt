/*
 * Shows a QR scanner screen for the repay step, displays a shopping amount and a cashing amount,
 * and sends each scanned code to the view model for authentication. Both amounts live only in the
 * fragment arguments set by newInstance. readArguments puts them on screen, and onQRCodeResponse
 * reads them again to hand them to the next step, so the view model never holds them. Setup runs
 * from observeScannerState after the base class handling and needs the view to exist. The scan
 * request carries no amount and is marked as a DEPOSIT.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.repay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.KarteTracker
import app.attrs.ViewIds
import app.welrovio.WelroVioDataSource
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BorrowReturnQRCodeResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.BorrowReturnQRCodeFragment
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar
import me.grantland.widget.AutofitTextView

class ReturnQRCodeFragment : BorrowReturnQRCodeFragment<WelroVioDataSource>() {

    /**
     * Built lazily on first access; since it calls requireContext(), that access must happen after
     * the fragment is attached.
     */
    private val presenterLazy = lazy {
        WelroVioDataSource(EposRepository(), LocalRepository(requireContext()))
    }
    private fun getPresenterInstance(): WelroVioDataSource {
        return presenterLazy.value
    }
    override fun getViewModel(): WelroVioDataSource {
        return getPresenterInstance()
    }
    fun trackScreenView() {
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_debtrepay_CashingRepay-QRScan",
            "epos_lifeapp_キャッシング_QR読み取り_返す"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_return_qr_code, container, false)
    }
    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }
    /**
     * A change to visible records the screen view only with permission, while a change to hidden
     * always records it.
     */
    override fun onBackStateChanged(isVisible: Boolean) {
        if (isVisible) {
            if (getHasPermission()) {
                trackScreenView()
            }
        } else {
            trackScreenView()
        }
    }
    override fun observeScannerState() {
        super.observeScannerState()
        setupToolbar()
        readArguments()
    }
    /**
     * If arguments are null, nothing is shown. Each amount may still be null on its own, and
     * showAmounts skips that one.
     */
    private fun readArguments() {
        arguments?.let {
            val shoppingAmount = it.getString("shopping_amount")
            val cashingAmount = it.getString("cashing_amount")
            showAmounts(shoppingAmount, cashingAmount)
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<BorrowReturnToolbar>(ViewIds.borrowReturnToolbar).also {
            // Marks the toolbar as the RETURN flow at its second step.
            it.setToolbarState(BorrowReturnToolbar.ToolbarType.RETURN, BorrowReturnToolbar.ToolbarStep.STEP_TWO)

            it.onLeftButtonClicked = {
                (activity as? BorrowReturnActivity)?.let { activity ->
                    activity.popFragment()
                }
            }

            // Scanning stops first. If the host is not a BorrowReturnActivity, the scanner stays
            // stopped and no page opens.
            it.onGuildLineClicked = {
                stopScanner()
                (activity as? BorrowReturnActivity)?.let { activity ->
                    activity.openEposWebView(getPresenterInstance().getGuideUrl(), false)
                }
            }
        }
    }

    /**
     * A null amount leaves its text view as the layout set it. A non-null amount is passed through
     * toNumberWithCommas and placed into the homeAmountWithUnitText string.
     */
    private fun showAmounts(shoppingAmount: String?, cashingAmount: String?) {
        shoppingAmount?.let {
            requireView().findViewById<AutofitTextView>(ViewIds.shoppingAmountText).text = getString(R.string.homeAmountWithUnitText, it.toNumberWithCommas())
        }
        cashingAmount?.let {
            requireView().findViewById<AutofitTextView>(ViewIds.cashingAmountText).text = getString(R.string.homeAmountWithUnitText, it.toNumberWithCommas())
        }
    }

    override fun onQRCodeResponse(response: BorrowReturnQRCodeResponse) {
        // Only a response with a company number moves on. Missing amounts become "", so the next
        // step always receives two strings.
        response.companyNumber?.let {
            val shoppingAmount = arguments?.getString("shopping_amount")?: ""
            val cashingAmount = arguments?.getString("cashing_amount")?: ""
            (activity as? BorrowReturnActivity)?.let { activity ->
                activity.addReturnCompanyCodeFragment(shoppingAmount, cashingAmount, it)
            }
        }
    }

    override fun onQRCodeDetected(result: Result) {
        // No amount is sent with the DEPOSIT request. Success goes to handleResponse and failure
        // to handleApiError, both observed on the UI thread.
        getViewModel().authenticateQRCode(EBorrowReturnQRCode.DEPOSIT, null, result.text)
            .observeOnUiThread()
            .subscribe({
                handleResponse(it)
            }, {
                handleApiError(it)
            })
    }

    companion object {
        /**
         * The keys "shopping_amount" and "cashing_amount" must match the ones read in
         * readArguments and onQRCodeResponse.
         */
        fun newInstance(shoppingAmount: String, cashingAmount: String): ReturnQRCodeFragment {
            return ReturnQRCodeFragment().apply {
                val bundle = Bundle()
                bundle.putString("shopping_amount", shoppingAmount)
                bundle.putString("cashing_amount", cashingAmount)
                arguments = bundle
            }
        }
    }
}
