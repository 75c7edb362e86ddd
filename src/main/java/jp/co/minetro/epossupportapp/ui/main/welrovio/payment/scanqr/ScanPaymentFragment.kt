/*
 * Scans a payment QR code with the camera, looks up the merchant it names, and on success opens
 * WelroVioActivity at its amount-input screen. onResume starts the scanner through
 * startScannerIfNeeded and the camera-permission path, and onPause stops the camera again.
 * handleResult parses the code and stores its fields, then requests merchant info.
 * handleMerchantInfo either launches the payment activity with request code 123 or shows an error
 * whose OK button resumes the preview. onActivityResult then switches MainActivity to its home
 * tab.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.scanqr

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.Result
import homescreen.HomeScreenRepository
import scannerview.ZXingScannerView
import app.analytics.KarteTracker
import app.util.PermissionChecker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PayQRMerchantInformationResponse
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.parseContentQRCode
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.PaymentFragment
import kotlinx.android.synthetic.main.fragment_scan_payment.*

class ScanPaymentFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    // Set true by onRequestPermissionsResult and cleared in onPause. While it is true,
    // startScannerIfNeeded does nothing, so the resume that follows the permission dialog does not
    // ask again.
    private var permissionHandled = false
    // Only the first onResume waits 300 ms before starting the scanner. onPause clears this, so
    // later resumes start at once.
    private var isFirstResume = true

    companion object {
        fun newInstance(): ScanPaymentFragment {
            return ScanPaymentFragment()
        }
    }

    // HELPER
    /** Repository */
    private val homeRepository: HomeScreenRepository by lazy {
        // Built on first access, which calls requireContext, so it must first be touched while the
        // fragment is attached.
        HomeScreenRepository(
            localRepository = LocalRepository(requireContext()),
            eposRepository = EposRepository()
        )
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the request code used in launchWelroVio. A successful payment flow switches
        // MainActivity to the home tab and marks it for refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            (activity as? MainActivity)?.let {
                it.onMenuSelected(MenuContainer.HOME.value)
                it.setRefreshRequired(true)
            }
        }
    }

    override fun refreshOnResume() {
        resetActivityState()
    }

    // isBack is not read here. The screen view goes through the parent's handleTrackState, and
    // with no PaymentFragment parent nothing is tracked.
    override fun onBackStateChanged(isBack: Boolean) {
        (parentFragment as? PaymentFragment)?.handleTrackState {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_WELROVIO_ScanningQRCode",
                screenName = "epos_lifeapp_WELROVIO_QRコード読み取り"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_scan_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value the repository's result subject emits is passed to setActivityFlag on the UI
        // thread.
        homeRepository.getResultSubject()
            .observeOnUiThread()
            .subscribe(::setActivityFlag)
        // state
        setMenuItemSelected()

        // setup listener
        setupButtons()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            // If the view is null when onResume runs, nothing is posted and the scanner is not
            // started on this resume.
            view?.postDelayed({ startScannerIfNeeded() }, 300)
        } else {
            startScannerIfNeeded()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the handler after stopping the camera keeps a late decode from reaching
        // handleResult while paused. Resetting permissionHandled lets the next resume check
        // permission again.
        viewScanner?.let {
            it.stopCamera()
            it.setResultHandler(null)
        }
        permissionHandled = false
        isFirstResume = false
    }

    // On the error paths, an alert's OK button calls resumeCameraPreview so scanning can continue.
    // The success path does not resume the preview here.
    override fun handleResult(result: Result?) {
        try {
            viewScanner?.vibrate()
            // A null parse result does nothing. Missing positions become empty strings: a
            // two-element result leaves terminalId as "". A NumberFormatException from anywhere in
            // the try block shows the scan-failure alert instead.
            val code = result?.text?.parseContentQRCode()
            if (code != null) {
                merchantId = code.getOrNull(0) ?: ""
                storeId = code.getOrNull(1) ?: ""
                terminalId = code.getOrNull(2) ?: ""
                // Only the merchant code and base division are sent. The ids stay in fields
                // because launchWelroVio reads them after this asynchronous call returns.
                homeRepository.requestPayQrMerchantInfo(
                    qRMerchantCode = merchantId,
                    qRBaseDivision = storeId
                )
                    .observeOnUiThread()
                    .subscribe({ response -> handleMerchantInfo(response) },
                        { error -> handleApiError(error) })
            }
        } catch (e: NumberFormatException) {
            showErrorAlertOneButton(
                message = getString(R.string.welroVioScanQRcodeFailure),
                onOkButtonClick = { viewScanner?.resumeCameraPreview(this) }
            )
        }
    }

    // PRIVATE

    private fun setupButtons() {
        btnPayByPaymentCode?.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.let {
                // Both the visible page and the payment method are set from the PAYMENT_CODE
                // ordinal, so the parent's page order must follow the enum order.
                it.selectPaymentPage(EPaymentCodeScan.PAYMENT_CODE.ordinal)
                it.setPaymentMethod(EPaymentCodeScan.PAYMENT_CODE.ordinal)
            }
        }

        btnShoppingList?.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.openShop()
        }

        btnHistory?.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.openHistory()
        }
    }

    private fun setMenuItemSelected() {
        btnScanQrCode?.isSelected = true
    }

    private fun startCameraScanning() {
        (parentFragment as? PaymentFragment)?.setReturnedFromWebView(true)
        viewScanner?.let {
            it.startCamera()
            it.setResultHandler(this)
        }
    }

    // 6996 is the camera permission request code
    private fun requestCameraPermission() {
        // The same key 6996 selects the permissions, is passed to checkPermissionRequest and is
        // used as the request code. onRequestPermissionsResult matches on it.
        val permissions = PermissionChecker.getPermissionFor(6996)
        checkPermissionRequest(
            permissionKey = 6996,
            onRequestSuccess = {
                startCameraScanning()
            },
            onPermissionBlocked = {
                if (homeRepository.isPermissionRequested(permissions.first())) {
                    showErrorAlertOneButton(
                        message = getString(R.string.requestPermissionInSettingApp)
                    )
                } else {
                    homeRepository.markPermissionRequested(permissions.first())
                    requestPermissions(permissions, 6996)
                }
            }
        )
    }

    private fun startScannerIfNeeded() {
        if (!permissionHandled) {
            // If the parent reports the scan tab was just opened, this call only clears that flag
            // and skips the permission check. The next call then proceeds. With no PaymentFragment
            // parent, permission is always requested.
            if ((parentFragment as? PaymentFragment)?.isScanTabOpened() == true) {
                (parentFragment as? PaymentFragment)?.setScanTabOpened(false)
            } else {
                requestCameraPermission()
            }
        }
    }

    private fun handleApiError(error: Throwable) {
        (error as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
                onOkButtonClick = { viewScanner?.resumeCameraPreview(this) }
            )
        }
    }

    private fun handleMerchantInfo(response: PayQRMerchantInformationResponse) {
        // Result codes other than SUCCESS and FAILURE cause no action. On success, a null upper
        // limit is passed as "".
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (parentFragment as? PaymentFragment)?.dismissPrecautionIfShowing()
            launchWelroVio(response.affstrUplmtDec.orEmpty())
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                // This fallback alert runs only if showErrorDialog invokes the lambda. Its close
                // button resumes the camera preview.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    isTitleHidden = false,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = { viewScanner?.resumeCameraPreview(this) }
                )
            }
        }
    }

    private fun launchWelroVio(amount: String) {
        val intent = Intent(requireContext(), WelroVioActivity::class.java)
        // The extra selects the amount-input screen by the AMOUNT_INPUT ordinal. The merchant code
        // becomes paymentId and the base division becomes paymentlocation.
        intent.putExtra(
            "KEY_EPOS_PAY_FRAGMENT_TYPE",
            WelroVioActivity.FragmentType.AMOUNT_INPUT.ordinal
        )
        val paymentResult = WelroVioPaymentResult(
            paymentId = merchantId,
            merchantMaximumAmount = amount,
            paymentlocation = storeId,
            isFromScan = true,
            pointBalance = homeRepository.getHomePointBalance().toString()
        )
        intent.putExtra("payment_result", paymentResult)
        // Request code 123 is the value onActivityResult checks before switching to the home tab.
        startActivityForResult(intent, 123)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == 6996) {
            // An empty grantResults array, as when the request is cancelled, counts as denied and
            // shows the settings alert.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraScanning()
            } else {
                showErrorAlertOneButton(
                    message = getString(R.string.requestPermissionInSettingApp)
                )
            }
        }
        // Set for every request code and every outcome, so the resume after the dialog skips the
        // permission check until the next onPause.
        permissionHandled = true
    }

    // Kept from the last scan because launchWelroVio reads them after the asynchronous merchant
    // lookup. A newer scan overwrites them.
    private var merchantId = ""
    private var storeId = ""
    private var terminalId = ""

}
