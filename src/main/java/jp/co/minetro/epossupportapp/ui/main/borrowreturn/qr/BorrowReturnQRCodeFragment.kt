/*
 * Drives a camera QR scanner screen for borrowing and returning, where subclasses supply the view
 * model and react to an accepted scan and to a successful server reply. On resume, when a scanner
 * fragment is the top of the activity's container, it checks camera permission and, once it is
 * granted, starts the camera 200 ms later through a Handler. On pause it stops the camera and
 * cancels that pending start. An accepted scan pauses the camera and goes to the subclass. The
 * protected handleResponse and handleApiError then either stop the scanner or show alerts whose
 * buttons resume scanning, open an error link or close the activity.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import borrowreturn2.BorrowReturnViewModel
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.BorrowReturnQRCodeResponse
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openSettingSystem
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.borrow.BorrowQRCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.repay.ReturnQRCodeFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.qrcodescannercamera.CustomZXingScannerView
import scannerview.ZXingScannerView
import model.UpperBtnType
import app.util.PermissionChecker

abstract class BorrowReturnQRCodeFragment<out VM : BorrowReturnViewModel> : BaseFragment(), ZXingScannerView.ResultHandler {

    /**
     * Result of the last checkCameraPermission call, read from outside through getHasPermission.
     */
    private var hasPermission: Boolean = false

    /**
     * Set when the system permission dialog returns a denial. The next checkCameraPermission uses
     * it to skip one prompt and then clears it, so the resume after that asks again.
     */
    private var permissionDenied: Boolean = false

    /**
     * Kept as a single instance so stopScanner can cancel it with removeCallbacks; a new lambda
     * per post could not be removed.
     */
    private val resumeScannerTask = Runnable {
        resumeScanner()
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment, so
     * the delayed camera start runs on that thread.
     */
    private val handler = Handler()

    abstract fun getViewModel(): VM

    abstract fun onQRCodeResponse(qrCodeResponse: BorrowReturnQRCodeResponse)

    abstract fun onQRCodeDetected(rawResult: Result)

    // =================================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeScannerState()
        setupBackButton()
    }

    private fun setupBackButton() {
        val backButton: ImageView = requireView().findViewById(R.id.btnBack)

        backButton.onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.popFragment()
        }
    }

    /**
     * Open so subclasses can add subscriptions; an override that skips super loses the activity
     * flag driven by the loading stream.
     */
    open fun observeScannerState() {
        getViewModel().loading.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
    }

    override fun refreshOnResume() {
        // empty
    }

    // =================================================================================================

    override fun onResume() {
        super.onResume()
        // Checks for any scanner fragment on top of the container, not this instance in
        // particular; the camera is only touched when one is showing.
        if (isCurrentFragment()) {
            checkCameraPermission()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isCurrentFragment()) {
            stopScanner()
        }
    }

    private fun isCurrentFragment(): Boolean {
        // Returns false when the host is not a BorrowReturnActivity or the container holds no
        // fragment.
        val currentFragment = getCurrentFragment() ?: return false
        return currentFragment is BorrowReturnQRCodeFragment<*>
    }

    override fun onBackStateChanged(isPage: Boolean) {
        // empty
    }

    private fun getCurrentFragment(): Fragment? {
        val activity = activity as? BorrowReturnActivity ?: return null
        return activity.getCurrentFragment(activity.getContainerId())
    }

    // ====================================== Scanning QR Code ======================================

    override fun handleResult(rawResult: Result?) {
        rawResult?.also {
            val scanner = view?.findViewById<CustomZXingScannerView>(R.id.scanQrCodeView)
            // The device vibrates before validation, so rejected codes vibrate too.
            scanner?.vibrate()
            val result = rawResult.text
            when {
                // Only codes of exactly 23 digits are accepted
                result.length == 23 && TextUtils.isDigitsOnly(result) -> {
                    val scanView = view?.findViewById<CustomZXingScannerView>(R.id.scanQrCodeView)
                    // Pausing stops further results while the subclass handles the code. A
                    // rejected scan, such as "12345" with length 5, leads to an alert whose close
                    // button resumes the preview.
                    scanView?.pauseCamera()
                    onQRCodeDetected(rawResult)
                }
                else -> showErrorAlertOneButton(
                        message = resources.getString(R.string.parseQRCodeFailure),
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = { startScanner() }
                )
            }
        }
    }

    fun getHasPermission(): Boolean {
        return hasPermission
    }

    private fun checkCameraPermission() {
        val context = context ?: return
        hasPermission = PermissionChecker.hasPermission(context, 6996)

        when {
            !hasPermission -> {
                when {
                    // After a denial, this pass only refreshes screen tracking instead of
                    // prompting again, and then clears the flag.
                    permissionDenied -> {
                        refreshCurrentQRCode()
                        permissionDenied = false
                    }
                    else -> requestCameraPermission()
                }
            }
            else -> scheduleScannerResume()
        }
    }

    private fun requestCameraPermission() {
        val permissions = PermissionChecker.getPermissionFor(6996)
        // The first callback handles an already granted permission. The second fires when it is
        // missing. The first time, the view model has no record, so the request is saved and the
        // system dialog is shown. On a later attempt the record exists, so the user is sent to
        // system settings instead.
        checkPermissionRequest(
                6996,
                { scheduleScannerResume() },
                {
                    if (getViewModel().isPermissionRequested(permissions.first())) {
                        showErrorAlertTwoButton(
                                message = context?.getString(R.string.requestPermissionInSettingApp),
                                upperButtonText = getString(R.string.lorlevioRequestPermissionOK),
                                belowButtonText = getString(R.string.lorlevioRequestPermissionCancel),
                                isTitleHidden = false,
                                onUpperButtonClick = { context?.openSettingSystem() }
                        )
                    } else {
                        getViewModel().savePermissionRequest(permissions.first())
                        requestPermissions(permissions, 6996)
                    }
                }
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are left unhandled here.
        if (requestCode == 6996) {
            when {
                // An empty grant array, as from an interrupted request, counts as a denial.
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    refreshCurrentQRCode()
                    scheduleScannerResume()
                }
                else -> {
                    showErrorAlertOneButton(
                            message = getString(R.string.requestPermissionInSettingApp)
                    )
                    // Marks the denial so the next permission check does not prompt straight away.
                    permissionDenied = true
                }
            }
        }
    }

    private fun refreshCurrentQRCode() {
        // Only these two subclasses are tracked; any other current fragment does nothing.
        when (val currentFragment = getCurrentFragment()) {
            is BorrowQRCodeFragment -> {
                currentFragment.trackScreenView()
            }
            is ReturnQRCodeFragment -> {
                currentFragment.trackScreenView()
            }
        }
    }

    fun scheduleScannerResume() {
        // Each call posts one more task; stopScanner removes every pending post of this runnable
        // at once.
        handler.postDelayed(resumeScannerTask, 200)
    }

    /**
     * Does nothing once the view is gone. It sets this fragment as the result handler after
     * starting the camera, so scans arrive through handleResult.
     */
    private fun resumeScanner() {
        val scanner = view?.findViewById<CustomZXingScannerView>(R.id.scanQrCodeView)
        scanner?.let {
            it.startCamera()
            it.setResultHandler(this)
        }
    }

    /**
     * Unlike resumeScanner, this only resumes the preview paused by pauseCamera and does not
     * restart the camera.
     */
    private fun startScanner() {
        val scanner = view?.findViewById<CustomZXingScannerView>(R.id.scanQrCodeView)
        scanner?.resumeCameraPreview(this)
    }

    /**
     * Also cancels a scheduled start, so a delayed resume cannot reopen the camera after onPause.
     */
    fun stopScanner() {
        val scanner = view?.findViewById<CustomZXingScannerView>(R.id.scanQrCodeView)
        scanner?.stopCamera()
        handler.removeCallbacks(resumeScannerTask)
    }

    // ==================================== Handling Response ======================================

    protected fun handleResponse(qrCodeResponse: BorrowReturnQRCodeResponse) {
        // On success the subclass handles the reply before the camera is released. On any other
        // code the activity shows a dialog chosen by the detail code and falls back to
        // handleResponseErrors for codes it does not cover.
        when (qrCodeResponse.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                onQRCodeResponse(qrCodeResponse)
                stopScanner()
            }
            else -> {
                (activity as? BorrowReturnActivity)?.showErrorDialog(
                        detailCode = qrCodeResponse.detailCode,
                        message = qrCodeResponse.errorMessage,
                        onOtherError = { handleResponseErrors(qrCodeResponse) }
                )
            }
        }
    }

    /**
     * An ApiException shows its own message, with the title hidden when the activity reports a
     * no-network code; a non-BaseActivity host keeps the title. Any other throwable shows its raw
     * message. Either way, OK resumes the preview.
     */
    protected fun handleApiError(throwable: Throwable) {
        (throwable as? ApiException)?.also {
            val message = it.errorMessage
            showErrorAlertOneButton(
                    message = message,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
                    onOkButtonClick = { startScanner() }
            )
        } ?: showErrorAlertOneButton(
                message = throwable.message,
                onOkButtonClick = { startScanner() }
        )
    }

    private fun handleResponseErrors(response: BorrowReturnQRCodeResponse) {
        val errorLinkWord = response.errorLinkWord
        // Three cases are handled. With neither link word nor URL, a close alert is followed by
        // the activity's error handling. With both, a two-button alert either opens the link or
        // closes the activity. With only one of them, for example a word but a blank URL, scanning
        // just resumes without an alert.
        when {
            errorLinkWord.isNullOrBlank() && response.errorLinkUrl.isNullOrBlank() -> {
                showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = { showResponseError(response) }
                )
            }
            errorLinkWord?.isNotBlank() == true && !response.errorLinkUrl.isNullOrBlank() -> {
                showErrorAlertTwoButton(
                        message = response.errorMessage,
                        upperButtonText = response.errorLinkWord,
                        upperBtnTypeBackground = UpperBtnType.PINK,
                        onUpperButtonClick = {
                            openErrorLink(response.detailCode, response.errorLinkUrl)
                            (activity as? BorrowReturnActivity)?.finish()
                        },
                        onBelowButtonClick = {
                            (activity as? BorrowReturnActivity)?.finish()
                        }
                )
            }
            else -> startScanner()
        }
    }

    private fun openErrorLink(detailCode: String?, errorLinkUrl: String?) {
        when (detailCode) {
            // This detail code opens the link in an external browser, whatever its needProcess
            // result.
            EPOSCommonDetailError.API_DETAIL_CODE_1304.code -> {
                context?.openBrowser(errorLinkUrl)
            }
            else -> {
                // A null URL gives null here, not false, and so takes the web-view branch. Both
                // activities start with the same request code.
                if (errorLinkUrl?.needProcess() == false) {
                    val intent = Intent(requireContext(), CommonErrorActivity::class.java)
                    intent.putExtra(
                            "KEY_LS_API_DETAIL_CODE",
                            EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                    )
                    startActivityForResult(intent, 9463, null)
                } else {
                    val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
                    intent.putExtra("KEY_WEB_VIEW_FROM_API", errorLinkUrl)
                    intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                    intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                    startActivityForResult(intent, 9463, null)
                }
            }
        }
    }

    private fun showResponseError(response: BorrowReturnQRCodeResponse) {
        (activity as? BorrowReturnActivity)?.handleApiError(response.detailCode) {
            startScanner()
        }
    }

    companion object
}
