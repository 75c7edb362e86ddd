package jp.co.minetro.epossupportapp.ui.login.readqrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.qr.QrCodeRepositoryImpl
import app.qr.SettingRepository
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.widget.qrcodescannercamera.CustomZXingScannerView
import scannerview.ZXingScannerView

/**
 * Reads the join QR code (from the join page or the login screen). A code of the allowed domain, file and
 * parameter has its campaign values stored and opens the join page it leads to; any other code shows the
 * read failure and the camera scans again.
 */
class ReadQRCodeFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    private val repository: SettingRepository by lazy {
        QrCodeRepositoryImpl(LocalRepository(requireContext()), LoginRepository(), EposRepository())
    }

    private var closeReadQRCallback: () -> Unit = {}

    fun setCloseReadQRCallback(callback: () -> Unit) {
        closeReadQRCallback = callback
    }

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

    override fun onResume() {
        super.onResume()
        // 6996: the camera permission
        checkPermissionRequest(6996, onRequestSuccess = { resumeScanner() }, onPermissionBlocked = {
            showErrorAlertOneButton(message = getString(R.string.requestPermissionInSettingApp))
        })
    }

    override fun onPause() {
        super.onPause()
        scanner()?.run {
            stopCamera()
            setResultHandler(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        closeReadQRCallback()
    }

    fun resumeScanner() {
        scanner()?.run {
            startCamera()
            setResultHandler(this@ReadQRCodeFragment)
        }
    }

    override fun handleResult(rawResult: Result?) {
        val code = rawResult?.text.orEmpty()
        if (repository.hasFlag(code) && repository.isExpired(code) && repository.hasKey(code) && repository.isSet(code)) {
            scanner()?.vibrate()
            repository.remove(code)
            (activity as? LoginActivity)?.openWebView(repository.loadString(code)) { resumeScanner() }
        } else {
            showErrorAlertOneButton(message = getString(R.string.parseQRCodeFailure)) {
                scanner()?.resumeCameraPreview(this)
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackFromChild: Boolean) {}

    companion object {
        fun newInstance(isFromJoin: Boolean, isFromLogin: Boolean): ReadQRCodeFragment = ReadQRCodeFragment().apply {
            arguments = Bundle().apply {
                putBoolean("KEY_IS_FROM_JOIN", isFromJoin)
                putBoolean("KEY_IS_FROM_LOGIN", isFromLogin)
            }
        }
    }
}
