/*
 * Scans a QR code with the camera and, when the repository's four checks on its text all pass,
 * sends the user on one of three paths chosen by the repository's registration and feature state:
 * the eKYC activity directly, a receipt-number request first, or the login activity's web view.
 * The camera runs only after onResume's permission check succeeds, and onPause stops it and
 * detaches the result handler, so no scan is handled while paused. The repository is built lazily
 * and is first touched in onViewCreated, when a context is attached. A rejected code shows an
 * alert whose OK resumes the preview, so scanning can go on.
 */
package jp.co.minetro.epossupportapp.ui.login.readqrcode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.qr.QrCodeRepositoryImpl
import app.qr.SettingRepository
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.widget.qrcodescannercamera.CustomZXingScannerView
import scannerview.ZXingScannerView

/**
 * Reads the join QR code (from the join page or the login screen). A code of the allowed domain, file and
 * parameter has its campaign values stored and goes on as the join page does for its campaign: an eKYC campaign
 * to identity verification (an S-code target at once, any other after its reception number), any other to the
 * non-organic join page, whose close restarts the login as joining. Any other code shows the read failure and the
 * camera scans again.
 */
class ReadQRCodeFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    /**
     * Built on first access from requireContext(), so it must first be touched while the fragment
     * is attached; the flag subscription in onViewCreated is that first access.
     */
    private val repository: SettingRepository by lazy {
        QrCodeRepositoryImpl(LocalRepository(requireContext()), LoginRepository(), EposRepository())
    }

    /**
     * Starts as a no-op, so onDestroyView can call it even if the host never set one.
     */
    private var closeReadQRCallback: () -> Unit = {}

    fun setCloseReadQRCallback(callback: () -> Unit) {
        closeReadQRCallback = callback
    }

    /**
     * The view is null before onCreateView and after onDestroyView; every caller uses ?. so the
     * camera calls are skipped then.
     */
    private fun scanner(): CustomZXingScannerView? = view?.findViewById(R.id.viewReadQRScanner)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_read_qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository.observeFlag().observeOnUiThread().subscribe { setActivityFlag(it) }
        view.findViewById<TextView>(R.id.tvReadQRClose).onClickWithAvoidRapidAction {
            (activity as? LoginActivity)?.popFragment()
        }
    }

    /**
     * The permission is checked on every resume because onPause stops the camera; only
     * onRequestSuccess restarts it, and a blocked permission leaves it off and shows the settings
     * alert.
     */
    override fun onResume() {
        super.onResume()
        // 6996: the camera permission
        checkPermissionRequest(6996, onRequestSuccess = { resumeScanner() }, onPermissionBlocked = {
            showErrorAlertOneButton(message = getString(R.string.requestPermissionInSettingApp))
        })
    }

    override fun onPause() {
        super.onPause()
        // Stopping the camera and clearing the handler together means handleResult cannot fire
        // while paused; resumeScanner restores both.
        scanner()?.run {
            stopCamera()
            setResultHandler(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on each view destruction, including the pop done by the close button.
        closeReadQRCallback()
    }

    fun resumeScanner() {
        scanner()?.run {
            startCamera()
            setResultHandler(this@ReadQRCodeFragment)
        }
    }

    override fun handleResult(rawResult: Result?) {
        // A null result or null text becomes an empty string, which then goes through the same
        // checks.
        val code = rawResult?.text.orEmpty()
        // The checks short-circuit left to right; any false one leads to the failure alert below.
        if (repository.hasFlag(code) && repository.isExpired(code) && repository.hasKey(code) && repository.isSet(code)) {
            scanner()?.vibrate()
            repository.remove(code)
            // Registered with the feature enabled opens eKYC at once, registered without it asks
            // for the receipt number first, and not registered opens the web view.
            if (repository.isRegistered()) {
                if (repository.isFeatureEnabled()) {
                    startActivityForResult(Intent(requireContext(), LiquidEKYCActivity::class.java), 9463)
                } else {
                    // Success goes to handleReceiptResponse on the UI thread, failure to
                    // showError; the subscription is tied to the fragment through addDisposable.
                    addDisposable(repository.getReceiptNumber().observeOnUiThread().subscribe(::handleReceiptResponse) { showError(it) })
                }
            } else {
                // Both callbacks are empty, so the status result and any error are ignored and the
                // web view opens without waiting for it.
                repository.getSettingLoginStatus().observeOnIoThread().subscribe({ }, { })
                (activity as? LoginActivity)?.openWebView(repository.loadString(code)) { restartToLogin() }
            }
        } else {
            // On OK the preview resumes with this fragment as its handler, so the next code
            // reaches handleResult again.
            showErrorAlertOneButton(message = getString(R.string.parseQRCodeFailure)) {
                scanner()?.resumeCameraPreview(this)
            }
        }
    }

    private fun handleReceiptResponse(response: ReceiptNumberResponse) {
        // Only the SUCCESS code goes on; eKYC then opens with the extra
        // KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN set to true, unlike the direct launch above.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            startActivityForResult(Intent(requireContext(), LiquidEKYCActivity::class.java).putExtra("KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN", true), 9463)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                // Shown from the activity's error dialog callback, with the response's message and
                // the close title as its button.
                showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
            }
        }
    }

    /**
     * Only an ApiException shows an alert; any other throwable is dropped without a message.
     */
    private fun showError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            // The title is hidden when the activity reports the code as a no-network error; a host
            // that is not a BaseActivity gives false.
            showErrorAlertOneButton(message = it.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false)
        }
    }

    /** As the join page's close: the joining flag is set and the login starts again. */
    private fun restartToLogin() {
        // Settings are cleared before the login activity starts, then the current intent's data
        // and extras are emptied and finishAffinity closes this activity and those below it in the
        // task.
        repository.clearSettings()
        startActivityWithPushData<LoginActivity>()
        activity?.intent?.data = null
        activity?.intent?.extras?.clear()
        activity?.finishAffinity()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackFromChild: Boolean) {}

    companion object {
        /**
         * Both flags are stored in the arguments under fixed keys.
         */
        fun newInstance(isFromJoin: Boolean, isFromLogin: Boolean): ReadQRCodeFragment = ReadQRCodeFragment().apply {
            arguments = Bundle().apply {
                putBoolean("KEY_IS_FROM_JOIN", isFromJoin)
                putBoolean("KEY_IS_FROM_LOGIN", isFromLogin)
            }
        }
    }
}
