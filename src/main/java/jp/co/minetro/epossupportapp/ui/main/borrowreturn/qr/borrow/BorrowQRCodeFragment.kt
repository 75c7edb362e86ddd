/*
 * Shows a QR scanner screen for the borrow step, displays the requested amount and sends each
 * scanned code to the view model for authentication. The amount comes in through the arguments set
 * by newInstance. readArguments copies it into the view model's usageAmount, and showAmount
 * displays it. It is then sent with every scan and passed on to the company code step. All setup
 * runs from observeScannerState after the base class handling, so the view must already exist at
 * that point.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.borrow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.KarteTracker
import app.attrs.ViewIds
import app.veldezo.VeldeZoViewModel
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

class BorrowQRCodeFragment : BorrowReturnQRCodeFragment<VeldeZoViewModel>() {

    /**
     * Built on first access, and it calls requireContext(), so the first getViewModel call must
     * come after the fragment is attached.
     */
    private val presenterLazy = lazy {
        VeldeZoViewModel(EposRepository(), LocalRepository(requireContext()))
    }
    private fun getPresenterInstance(): VeldeZoViewModel {
        return presenterLazy.value
    }
    override fun getViewModel(): VeldeZoViewModel {
        return getPresenterInstance()
    }

    fun trackScreenView() {
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_debtrepay_Cashing-QRScan",
            "epos_lifeapp_キャッシング_QR読み取り_借りる"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_borrow_qr_code, container, false)
    }
    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }
    /**
     * Becoming visible records the screen view only when getHasPermission() is true, while
     * becoming hidden records it every time.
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
    /**
     * readArguments must run before showAmount, because showAmount reads usageAmount back from the
     * view model.
     */
    override fun observeScannerState() {
        super.observeScannerState()
        setupToolbar()
        readArguments(arguments)
        showAmount()
    }

    private fun setupToolbar() {
        requireView().findViewById<BorrowReturnToolbar>(ViewIds.borrowReturnToolbar).also {
            it.setToolbarState(toolbarStep = BorrowReturnToolbar.ToolbarStep.STEP_TWO)

            // Does nothing if the host is not a BorrowReturnActivity, and the same holds for every
            // activity cast in this class.
            it.onLeftButtonClicked = {
                (activity as? BorrowReturnActivity)?.let { activity ->
                    activity.popFragment()
                }
            }

            // Scanning is stopped before the guide page opens in the web view.
            it.onGuildLineClicked = {
                stopScanner()
                (activity as? BorrowReturnActivity)?.let { activity ->
                    activity.openEposWebView(getPresenterInstance().getGuideUrl(), false)
                }
            }
        }
    }
    private fun readArguments(args: Bundle?) {
        // With null arguments usageAmount keeps its current value, and a missing key sets it to
        // "".
        args?.let {
            getViewModel().usageAmount = it.getString("usage_amount")?: ""
        }
    }

    private fun showAmount() {
        requireView().findViewById<TextView>(ViewIds.usageAmountText).text = getString(R.string.homeAmountWithUnitText, getViewModel().usageAmount.toNumberWithCommas())
    }

    /**
     * Without a company number the screen stays as it is; otherwise the usage amount and the
     * number go to the company code step.
     */
    override fun onQRCodeResponse(response: BorrowReturnQRCodeResponse) {
        response.companyNumber?.let {
            (activity as? BorrowReturnActivity)?.let { activity ->
                activity.addCompanyCodeFragment(getViewModel().usageAmount, it)
            }
        }
    }
    /**
     * Authenticates as a WITHDRAWAL using the usage amount and the raw scanned text. The result is
     * observed on the UI thread, with success going to handleResponse and failure to
     * handleApiError.
     */
    override fun onQRCodeDetected(result: Result) {
        getViewModel().
                authenticateQRCode(EBorrowReturnQRCode.WITHDRAWAL, getViewModel().usageAmount, result.text)
                .observeOnUiThread()
                .subscribe({
                    handleResponse(it)
                },{
                    handleApiError(it)
                })
    }

    companion object {
        /**
         * The "usage_amount" key must match the one read in readArguments.
         */
        fun newInstance(usageAmount: String): BorrowQRCodeFragment {
            return BorrowQRCodeFragment().apply {
                val bundle = Bundle()
                bundle.putString("usage_amount", usageAmount)
                arguments = bundle
            }
        }
    }
    
}
