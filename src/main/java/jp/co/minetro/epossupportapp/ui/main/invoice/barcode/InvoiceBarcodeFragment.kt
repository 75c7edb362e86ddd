/*
 * Runs the invoice barcode scanning screen inside an InvoiceContainerFragment. It checks camera
 * permission, starts the scanner, and queries an invoice only once the same valid code has been
 * read three times in a row. handleResult tracks repeated reads in lastBarcode and scanCount,
 * pauses the camera on the third match and hands lastBarcode to fetchInvoiceBarcode. Its success
 * path passes the result to the parent, and its error paths lead to resetScanState. onPause and
 * onDestroy go through stopCamera, which also clears permissionHandled, so the next onResume
 * repeats the permission check and starts scanning again.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.barcode

import app.analytics.KarteTracker
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.zxing.Result
import app.invoice.InvoiceBarcodeDataSource
import app.invoice.InvoiceBarcodeDataSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.InvoiceDetailErrorCode
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import jp.co.minetro.epossupportapp.ui.widget.qrcodescannercamera.CustomZXingScannerView
import scannerview.ZXingScannerView
import app.util.PermissionChecker

/**
 * Receives decoded results as the scanner view's ResultHandler; the handler is set in
 * startScanning and cleared in stopCamera.
 */
class InvoiceBarcodeFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    companion object {
        fun create(): InvoiceBarcodeFragment = InvoiceBarcodeFragment()
    }

    /**
     * Becomes true after any permission result and false in stopCamera; while true,
     * startBarcodeScan does nothing.
     */
    private var permissionHandled = false
    /**
     * Set after a successful lookup and consumed once by onBackStateChanged, so the screen-view
     * event is sent when the back stack next changes.
     */
    private var pendingLogEvent = false
    /**
     * Previous valid code, compared with each new read; emptied by resetScanState and
     * startScanning.
     */
    private var lastBarcode: String = ""
    /**
     * Number of consecutive identical valid reads; the lookup fires when it reaches 3.
     */
    private var scanCount: Int = 0
    /**
     * Starts true and is set false only in stopCamera; onResume uses it to choose between a
     * delayed and an immediate start.
     */
    private var scannerEnabled: Boolean = true

    /**
     * presenter
     */
    private val presenter: InvoiceBarcodeDataSource by lazy {
        // Lazy because requireContext needs the fragment attached; it is first touched in
        // onViewCreated.
        InvoiceBarcodeDataSourceImpl(LocalRepository(requireContext()), EposRepository())
    }

    /**
     * OnViewCreated
     *
     * @param view view
     * @param savedInstanceState savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the presenter's loading state onto the activity on the UI thread.
        presenter.loadingSubject.observeOnUiThread().subscribe { setActivityFlag(it) }

        bindHeaderActions()
    }

    /**
     * OnBackStateChanged
     *
     * @param parentFragmentVisible parentFragmentVisible
     */
    override fun onBackStateChanged(parentFragmentVisible: Boolean) {
        if (pendingLogEvent) {
            KarteTracker.trackScreenViewWithIam(
                    "epos_lifeapp_invoice_ScanBarCode",
                    "epos_lifeapp_請求書払い_バーコード読み取り"
            )
            pendingLogEvent = false
        }
    }


    /**
     * NavigationType
     *
     */
    override fun getNavigationType() = NavigationType.ARROW_LEFT

    /**
     * OnCreateView
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invoice_barcode, container, false)
    }

    /**
     * RefreshOnResume
     *
     */
    override fun refreshOnResume() {
        // no-op
    }

    /**
     * OnDestroy
     *
     */
    override fun onDestroy() {
        super.onDestroy()
        // By onDestroy the fragment's view has already been destroyed, so view is null here and
        // only the flags are reset.
        stopCamera()
    }

    override fun onPause() {
        super.onPause()
        // Stopping on pause also clears permissionHandled, so onResume repeats the permission
        // check and restarts the camera.
        stopCamera()
    }

    /**
     * ResetScanState
     *
     */
     private fun resetScanState() {
         // Used after an error alert is closed: clearing the streak means the same code needs
         // three fresh reads, and the preview resumes with this fragment as handler.
         lastBarcode = ""
         scanCount = 0
         val currentView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
         currentView?.resumeCameraPreview(this)
     }

    /**
     * StopCamera
     *
     */
    private fun stopCamera() {
        val scannerView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
        scannerView?.stopCamera()
        // Without a handler, handleResult gets no further calls until startScanning sets it again.
        scannerView?.setResultHandler(null)
        permissionHandled = false
        scannerEnabled = false
    }

    /**
     * HandleResult
     *
     * @param rawResultSuccess rawResultSuccess
     */
    override fun handleResult(rawResultSuccess: Result?) {
        // A null result is ignored and the preview is not resumed.
        val barcodeString = rawResultSuccess?.text ?: return
        
        // An invalid read breaks the streak but keeps lastBarcode, so reads A, A, invalid, A leave
        // A at count 1, not 3.
        if (!isValidBarcode(barcodeString)) {
            scanCount = 0
            val currentView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
            currentView?.resumeCameraPreview(this)
            return
        }
        
        // 同じバーコードを3回連続で読み取ったら照会する
        if (lastBarcode.isNotEmpty() && lastBarcode != barcodeString) {
            // A different valid code starts a new streak at 1, e.g. A, A, B leaves B at count 1.
            scanCount = 1
            val currentView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
            currentView?.resumeCameraPreview(this)
        } else {
            // Reached on the first valid read, when lastBarcode is empty, and on each repeat;
            // reads A, A, A give counts 1, 2, 3.
            scanCount++
            if (scanCount < 3) {
                val currentView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
                currentView?.resumeCameraPreview(this)
            } else {
                // On the third match the camera is paused so no results arrive during the lookup;
                // fetchInvoiceBarcode reads lastBarcode, which in this branch already equals
                // barcodeString.
                val currentView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
                currentView?.vibrate()
                currentView?.pauseCamera()
                fetchInvoiceBarcode()
            }
        }
        
        // Stored after the branch so the comparison above always sees the previous read.
        lastBarcode = barcodeString
    }

    private fun isValidBarcode(value: String): Boolean {
        // Accepts exactly 44 characters: the literal 91 followed by 42 digits.
        val pattern = Regex("^(91)(\\d){42}$")
        return pattern.matches(value)
    }

    /**
     * FetchInvoiceBarcode
     *
     */

    private fun fetchInvoiceBarcode() {
        // The camera stays paused from handleResult until one of the callbacks below stops it or
        // resumes the preview.
        presenter.getInvoiceBarcode(lastBarcode).observeOnUiThread().subscribe(
            {
                val result = it
                val resultCode = result.resultCode

                if (resultCode == ApiResultStatus.SUCCESS.code) {
                    // Success takes effect only inside an InvoiceContainerFragment: the parent
                    // gets the data, the camera is stopped before the confirmation screen is
                    // shown, and the screen-view event is left for onBackStateChanged.
                    val parentFragment = parentFragment as? InvoiceContainerFragment
                    if (parentFragment != null) {
                        parentFragment.applyInvoiceData(invoice = result)
                        stopCamera()
                        parentFragment.showReadingConfirm()
                        pendingLogEvent = true
                    }
                } else {

                    // 6201, 6202, 6203, 6211の場合はエラーを送信する
                    val detailCode = result.detailCode
                    val isTargetCode = detailCode == InvoiceDetailErrorCode.API_DETAIL_CODE_6201.code ||
                                      detailCode == InvoiceDetailErrorCode.API_DETAIL_CODE_6202.code ||
                                      detailCode == InvoiceDetailErrorCode.API_DETAIL_CODE_6203.code ||
                                      detailCode == InvoiceDetailErrorCode.API_DETAIL_CODE_6211.code
                    if (isTargetCode) {
                        // This event is sent in addition to the error dialog below, whose
                        // onOtherError alert resets the scan state when its button is pressed.
                        KarteTracker.trackScreenViewNoIam(
                            "epos_lifeapp_invoice_ScanBarCodeError",
                            "epos_lifeapp_請求書払い_バーコード読み取りエラー"
                        )
                    }

                    (activity as? BaseActivity)?.showErrorDialog(
                        detailCode = result.detailCode,
                        message = result.errorMessage,
                        onOtherError = {
                            showErrorAlertOneButton(
                                message = result.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle),
                                onOkButtonClick = {
                                    resetScanState()
                                }
                            )
                        }
                    )
                }
            },
            {
                val error = it
                // Only an ApiException shows an alert; other errors resume scanning directly.
                if (error is ApiException) {
                    // The title is hidden when the activity reports the code as a no-network
                    // error; with no BaseActivity this falls back to false.
                    showErrorAlertOneButton(
                        message = error.errorMessage,
                        isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false,
                        onOkButtonClick = {
                            resetScanState()
                        }
                    )
                } else {
                    resetScanState()
                }
            }
        )
    }

    /**
     * BindHeaderActions
     *
     */
    private fun bindHeaderActions() {
        // Back only pops the container's child stack and does not stop the camera itself.
        view?.findViewById<InvoiceHeaderView>(R.id.headerView)?.onBackClickListener = {
            val parentFragment = parentFragment as? InvoiceContainerFragment
            if (parentFragment != null) {
                parentFragment.popChildFragment()
            }
        }

        // Guide and usage history stop the camera before the parent switches screens.
        view?.findViewById<InvoiceHeaderView>(R.id.headerView)?.onGuideClickListener = {
            stopCamera()
            val parentFragment = parentFragment as? InvoiceContainerFragment
            parentFragment?.showPaymentSetting()
        }

        view?.findViewById<InvoiceHeaderView>(R.id.headerView)?.onUsageHistoryClickListener = {
            stopCamera()
            val parentFragment = parentFragment as? InvoiceContainerFragment
            parentFragment?.showPaymentInfo()
        }
    }


    /**
     * OnResume
     *
     */
    override fun onResume() {
        super.onResume()
        // 表示中の子フラグメントがこの画面ならバーコードスキャナーを起動する
        (getParentTabFragment() as? InvoiceBarcodeFragment)?.let {
            if (it.getScannerEnabled()) {
                it.view?.postDelayed({
                    it.startBarcodeScan()
                }, 300)
            } else {
                it.startBarcodeScan()
            }
        }
    }

    private fun getParentTabFragment(): Fragment? {
        // Null when the parent is not an InvoiceContainerFragment, which makes onResume do
        // nothing.
        return (parentFragment as? InvoiceContainerFragment)?.getCurrentFragment()
    }

    private fun startBarcodeScan() {
        // Skipped after a permission result until stopCamera clears the flag; each pass logs the
        // scan screen view and rechecks permission.
        if (!permissionHandled) {
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_invoice_ScanBarCode",
                "epos_lifeapp_請求書払い_バーコード読み取り"
            )
            requestCameraPermission()
        }
    }

    fun getScannerEnabled() = scannerEnabled

    /**
     * Resets the streak so reads from before a pause are not counted, then attaches this fragment
     * as the result handler.
     */
    fun startScanning() {
        lastBarcode = ""
        scanCount = 0
        val scannerView = view?.findViewById<CustomZXingScannerView>(R.id.cameraScannerInvoice)
        scannerView?.startCamera()
        scannerView?.setResultHandler(this)
    }

    /**
     * CameraPermission
     *
     */

    private fun requestCameraPermission() {
        // 6996 is both the key passed to PermissionChecker and the request code matched in
        // onRequestPermissionsResult.
        val permissions = PermissionChecker.getPermissionFor(6996)
        val requestCode = 6996

        checkPermissionRequest(
            permissionKey = requestCode,
            onRequestSuccess = {
                startScanning()
            },
            onPermissionBlocked = {
                val permission = permissions.first()
                if (presenter.isPermissionRequested(permission)) {
                    // Once a request has been recorded, the user is told to use the settings app
                    // instead of being asked again.
                    showErrorAlertOneButton(
                        message = getString(R.string.requestPermissionInSettingApp)
                    )
                } else {
                    // Recorded before asking, so a later block takes the settings-alert branch.
                    presenter.setPermissionRequested(permission, true)
                    requestPermissions(permissions, requestCode)
                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            6996 -> {
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and shows the settings alert.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    startScanning()
                } else {
                    showErrorAlertOneButton(
                        message = getString(R.string.requestPermissionInSettingApp)
                    )
                }
            }
        }
        // Set for every request code and either outcome, so the following onResume does not start
        // another request.
        permissionHandled = true
    }
}
