/*
 * Base fragment for screens that host a WebView: before each load it writes a set of app-state
 * cookies for one host, then loads the URL with a chrome client and a download listener attached.
 * Subclasses call onPageLoaded. On the login page it may first show a biometric prompt or a
 * promotion dialog, and most branches end in loadUrl. File inputs in the page open a
 * camera-or-gallery chooser after a camera permission check, and some downloads go to the system
 * download manager after a storage check. These flows pause for permission and activity results,
 * so they keep their state between calls in fileChooserCallback, downloadRequest and
 * viewModel.path.
 */
package jp.co.minetro.epossupportapp.ui.base.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.threeten.bp.LocalDateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.BiometricPromotionState
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.BiometricCallBack
import jp.co.minetro.epossupportapp.extension.BiometricType
import jp.co.minetro.epossupportapp.extension.authenticateBiometric
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.getUriFromPath
import jp.co.minetro.epossupportapp.extension.isDeviceSupportFingerPrint
import jp.co.minetro.epossupportapp.extension.isFingerprintAvailable
import jp.co.minetro.epossupportapp.extension.loadUrlWithBasicAuth
import jp.co.minetro.epossupportapp.extension.openSettingSystem
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import app.util.PermissionChecker
import app.settings.AppSettings
import app.settings.LocalAppSettings

/**
 * Subclasses supply the WebView through getWebView and can turn on basic auth by overriding
 * useBasicAuth.
 */
abstract class BaseWebViewFragment : BaseFragment() {


    /**
     * A failed lookup leaves this null; every cookie write uses ?. and is then skipped instead of
     * throwing.
     */
    private val cookieManager: CookieManager? = try {
        CookieManager.getInstance()
    } catch (exception: Exception) {
        null
    }

    @SuppressLint("SimpleDateFormat")
    private fun getCookieExpiresString(): String {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an Int.
        val oneDayToMs = 1000 * 60 * 60 * 24
        // Date().time is a Long, so the sum is computed as a Long.
        val dateTime = Date(Date().time + oneDayToMs)
        // Locale.US keeps day and month names in English whatever the device language is.
        val sdf = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US)
        // The formatter runs in GMT so the time it prints matches the " GMT" suffix added below.
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(dateTime) + " GMT"
    }

    /**
     * Only AUTO_LOGIN_THIS_TIME_SUCCESS maps to AUTO_LOGIN; NONE_AUTO_LOGIN,
     * AUTO_LOGIN_FROM_NEXT_TIME and any unknown value give LOGIN_ID.
     */
    private fun getLastLoginWayDiv(): String {
        val autoLoginDivision = viewModel.autoLoginDivision
        return if (autoLoginDivision == AutoLoginDivision.NONE_AUTO_LOGIN.value) {
            LoginType.LOGIN_ID.type
        } else if (autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value) {
            LoginType.LOGIN_ID.type
        } else if (autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value) {
            LoginType.AUTO_LOGIN.type
        } else {
            LoginType.LOGIN_ID.type
        }
    }


    /**
     * Stores the callback's code through saveTimeAuthenticBiometric. The first time, while
     * biometrics are not yet enabled, it enables them and closes the current popup. It raises
     * canceledByMinimize so the cancel that the close triggers does not load the URL, then reopens
     * the prompt with the setting title.
     */
    private fun onBiometricAuthError(code : Int, url: String?) {
        viewModel.saveTimeAuthenticBiometric(code)
        if (!viewModel.isBiometricEnabled) {
            viewModel.setBiometricEnabled(true)
            canceledByMinimize = true
            biometricCallBack?.closeAuthenticPopup()
            // Posted to the main looper so showBiometricDialog runs 100 ms later, after
            // closeAuthenticPopup has returned.
            Handler(Looper.getMainLooper()).postDelayed({ showBiometricDialog(url) }, 100)
        }
    }

    /**
     * Plain substring test; a null URL counts as not limited.
     */
    private fun isLimitedUrl(url: String?): Boolean {
        return url?.contains("limited=true") ?: false
    }

    /**
     * Read on every loadUrl call and passed to loadUrlWithBasicAuth.
     */
    open fun useBasicAuth(): Boolean {
        return false
    }

    /**
     * Lazy because requireContext throws while the fragment is detached, so the first access must
     * happen while it is attached.
     */
    private val viewModel: AppSettings by lazy {
        LocalAppSettings(LocalRepository(requireContext()))
    }

    /**
     * Holds the WebView's pending file callback from onShowFileChooser until a URI array or null
     * is delivered to it.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Handle to the latest prompt; replaced on each authenticateBiometricLogin call and used to
     * close the popup.
     */
    private var biometricCallBack: BiometricCallBack? = null

    override fun getNavigationType() = NavigationType.WEB_VIEW

    abstract fun getWebView(): WebView?


    inner class FileChooserChromeClient : WebChromeClient() {
        // Returning true tells the WebView the app will answer the callback. The answer arrives
        // later from onActivityResult or from the null paths in the permission handling.
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            fileChooserCallback = filePathCallback
            requestCameraPermission()
            return true
        }
    }

    /**
     * Built in the download listener and kept here so enqueueDownload can still use it once
     * storage permission comes back in onRequestPermissionsResult.
     */
    private var downloadRequest: DownloadManager.Request? = null

    /**
     * Set just before a deliberate popup close. onCanceledByMinimize consumes it once so that
     * close does not load the URL.
     */
    private var canceledByMinimize = false
    override fun refreshOnResume() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == REQUEST_FILE_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture writes to the file from launchFileChooser and returns no data
                // URI, so the saved path is used; a gallery pick returns its URI in data.
                if (intent?.data == null) {
                    if (fileChooserCallback != null) {
                        val results = Uri.parse("file:${viewModel.path}")
                        fileChooserCallback?.onReceiveValue(arrayOf(results))
                    }
                } else {
                    fileChooserCallback?.onReceiveValue(
                        intent.data?.let { arrayOf(it) }
                    )
                }
                // Cleared only after RESULT_OK; a cancelled result leaves the path in place.
                viewModel.path = ""
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Null completes the callback with no files.
                fileChooserCallback?.onReceiveValue(null)
            }
        }
    }

    /**
     * Only the login URL gets special handling. If the user uses biometric login and has not
     * passed it this session, the prompt shows when the device supports fingerprints, one is
     * available, auto-login succeeded this time and the URL is not limited. Otherwise the page
     * loads directly.
     */
    fun onPageLoaded(url: String?) {
        if (isLoginUrl(url)) {
            if (viewModel.isUsingBiometricAuthenticate && !viewModel.isLoginWithBiometricSuccess) {
                if (context != null && requireContext().isDeviceSupportFingerPrint() &&
                    requireContext().isFingerprintAvailable() && viewModel.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value && !isLimitedUrl(
                        url
                    )) {
                    val title : String = context?.getString(R.string.biometricDialogTitle) ?: ""
                    val cancelButtonTitle : String = context?.getString(R.string.biometricDialogCancel) ?: ""
                    authenticateBiometricLogin(url, title, cancelButtonTitle)

                } else {
                    loadUrl(url)
                }
            } else if (!viewModel.isUsingBiometricAuthenticate && !viewModel.isLoginWithBiometricSuccess) {
                if (context != null && requireContext().isDeviceSupportFingerPrint() &&
                    requireContext().isFingerprintAvailable() && viewModel.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value && viewModel.biometricAuthenticationPromotionDisplayFlag != BiometricPromotionState.DO_NOT_DISPLAY.value) {
                    val title : String = context?.getString(R.string.biometricAuthenticationSettingPromotionPopupTitle) ?: ""
                    val cancelButtonTitle : String = context?.getString(R.string.biometricAuthenticationSettingPromotionPopupBellowButtonTitle) ?: ""
                    showErrorAlertTwoButton(
                        message = title,
                        upperButtonText = context?.getString(R.string.errorAlertOKButton),
                        belowButtonText = cancelButtonTitle, onUpperButtonClick = { loadUrl(url) },
                        onBelowButtonClick = {
                            viewModel.setBiometricAuthenticationPromotionDisplayFlag(BiometricPromotionState.DO_NOT_DISPLAY.value)
                            loadUrl(url)
                        })
                } else {
                    loadUrl(url)
                }
            } else {
                loadUrl(url)
            }
        } else {
            loadUrl(url)
        }
    }

    /**
     * Matches by path substring, so any host or query string around that path also counts.
     */
    private fun isLoginUrl(url: String?):Boolean {
        return url?.contains("/memberservice/pc/eposapp/weblogin/login.do") ?: false
    }

    private fun showBiometricDialog(url: String?) {
        // Reset so a minimize-cancel on this new prompt loads the URL again.
        canceledByMinimize = false
        val title : String = context?.getString(R.string.biometricSettingDialogTitle) ?: ""
        val cancelButtonTitle : String = context?.getString(R.string.biometricDialogCancel) ?: ""
        authenticateBiometricLogin(url, title, cancelButtonTitle)
    }


    private fun authenticateBiometricLogin(url: String?, titleText :String, cancelText :String) {
            // While the lock has not expired no prompt is shown and the page just loads.
            if (viewModel.isBiometricLockExpired) {
                // A stored count of 5 or more is reset to 0 before prompting, but only while
                // biometrics are not enabled; for example, 5 becomes 0.
                if (viewModel.timeAuthenticBiometric >= 5 && !viewModel.isBiometricEnabled) {
                    viewModel.saveTimeAuthenticBiometric(0)
                }
                biometricCallBack = authenticateBiometric(
                    title = titleText,
                    buttonText = cancelText,
                    onBiometricDisable = {
                        loadUrl(url)
                    }
                )
                biometricCallBack?.apply {
                    setBiometricType(BiometricType.LOGIN)
                    // Seeds the prompt with the stored failure count.
                    setTimeFail(viewModel.timeAuthenticBiometric)
                    // Success marks the session as biometric-logged-in, so loadUrl then writes
                    // eposapp_touchid=1, and resets the count.
                    onAuthenticSucceeded = {
                        viewModel.setLoginWithBiometricSuccess(true)
                        viewModel.saveTimeAuthenticBiometric(0)
                        loadUrl(url)
                    }
                    onAuthenticFailed = { code -> onBiometricAuthError(code, url) }
                    onCancelClicked = { loadUrl(url) }
                    // Records when the lock started, then loads the page without biometrics.
                    onOutOfFiveTimeValidate = {
                        viewModel.setBiometricLockedTime(LocalDateTime.now())
                        loadUrl(url)
                    }
                    onAuthenticPermanent = {
                        biometricCallBack?.closeAuthenticPopup()
                        if (viewModel.timeAuthenticBiometric != 0) {
                            // Increments only a non-zero count: 3 becomes 4, while 0 stays 0.
                            viewModel.saveTimeAuthenticBiometric(viewModel.timeAuthenticBiometric + 1)
                        }
                        loadUrl(url)
                    }
                    onUserCanceled = { loadUrl(url) }
                    // Consumes the flag set by onBiometricAuthError; any other minimize-cancel
                    // loads the page.
                    onCanceledByMinimize = {
                        if(canceledByMinimize) {
                            canceledByMinimize = false
                        }else {
                            loadUrl(url)
                        }
                    }
                }
            } else {
                loadUrl(url)
            }
    }
    /**
     * Cookies are written before the load starts so the request carries them; a null URL does
     * nothing at all.
     */
    fun loadUrl(url: String?) {
        url?.let {
            cookieManager?.setCookie(BASE_HOST, buildCookie("lifeapp=1"))
            cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_uuid=${viewModel.deviceUUID}"))

            val svid = viewModel.eposWebViewSvid
            // svid is sent only when it is non-null, not blank and not "0".
            if (!svid.isNullOrBlank() && svid != "0") {
                cookieManager?.setCookie(BASE_HOST, buildCookie("svid=$svid"))
            }

            if (isLoginUrl(it)) {
                // A null sessionId8 gives an empty cookie value.
                cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_uniquekey=${viewModel.sessionId8 ?: ""}"))
                cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_last_login_way_div=${getLastLoginWayDiv()}"))

                // Reports 1 only when the device supports fingerprints and one is available,
                // otherwise 0.
                if (context != null && requireContext().isDeviceSupportFingerPrint() && requireContext().isFingerprintAvailable()) {
                    cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_touchid_setting=1"))
                } else {
                    cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_touchid_setting=0"))
                }
                if (viewModel.isLoginWithBiometricSuccess) {
                    cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_touchid=1"))
                } else {
                    cookieManager?.setCookie(BASE_HOST, buildCookie("eposapp_touchid=0"))
                }
            }
            // The chrome client and download listener are attached again on every load.
            getWebView()?.webChromeClient = FileChooserChromeClient()
            getWebView()?.loadUrlWithBasicAuth(it, useBasicAuth())
            getWebView()?.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
                if (viewModel.isPriteRixUrl(url)) {
                    downloadRequest = viewModel.createDownloadRequest(url, contentDisposition, mimetype)
                    // From Android Q the request is queued at once; on older versions storage
                    // permission must be granted first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        enqueueDownload()
                    } else {
                        checkStoragePermission {
                            enqueueDownload()
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, "lifeapp=1" becomes "lifeapp=1; Expires=<GMT time one day ahead>; secure;
     * path=/;".
     */
    private fun buildCookie(cookie: String): String {
        return cookie + "; Expires=" + getCookieExpiresString() + "; secure; path=/;"
    }

    private fun enqueueDownload() {
        try {
            // With no activity, or no download service, the call is skipped; any exception is
            // swallowed.
            val downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            downloadManager?.enqueue(downloadRequest)
        } catch (_: Exception) { }
    }

    /**
     * Creates a temp image path, points the camera intent's output at it, and opens a chooser with
     * gallery as the main choice and camera as an extra option. The path is saved only when the
     * chooser actually starts, so onActivityResult can read it back. With no camera app, or on any
     * exception, the callback gets null.
     */
    private fun launchFileChooser() {
        try {
            val path = viewModel.createTempImageFile()
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (context?.packageManager?.let { takePictureIntent.resolveActivity(it) } != null) {
                val uri = context?.getUriFromPath(path)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                val chooserIntent = Intent.createChooser(galleryIntent, "")
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    arrayOf<Parcelable>(takePictureIntent)
                )
                viewModel.path = path
                startActivityForResult(chooserIntent, REQUEST_FILE_SELECT)
            } else {
                fileChooserCallback?.onReceiveValue(null)
            }
        } catch (_: Exception) {
            fileChooserCallback?.onReceiveValue(null)
        }
    }

    /**
     * Runs action at once if permission is held. If it was requested before, a dialog leads to
     * system settings; otherwise the request is recorded and made, and the result returns through
     * onRequestPermissionsResult.
     */
    private fun checkStoragePermission(action: () -> Unit) {
        val permissions = PermissionChecker.getPermissionFor(REQUEST_STORAGE_PERMISSIONS)
        checkPermissionRequest(permissionKey = REQUEST_STORAGE_PERMISSIONS,
            onRequestSuccess = {
                action()
            }, onPermissionBlocked = {
                if (viewModel.isPermissionRequested(permissions.first())) {
                    showErrorAlertTwoButton(
                        message = getString(R.string.digitalArticleWebView1617OpenSettingEnableStoragePermission, viewModel.appName),
                        upperButtonText = getString(R.string.dialogPermissionButtonOpenSetting),
                        belowButtonText = getString(R.string.lorlevioRequestPermissionCancel),
                        onUpperButtonClick = {
                            context?.openSettingSystem()
                        }
                    )
                } else {
                    viewModel.savePermissionRequest(permission = permissions.first(), true)
                    requestPermissions(permissions, REQUEST_STORAGE_PERMISSIONS)
                }
            }
        )
    }
    private fun requestCameraPermission() {
        val permissions = PermissionChecker.getPermissionFor(REQUEST_CAMERA_PERMISSIONS)
        checkPermissionRequest(permissionKey = REQUEST_CAMERA_PERMISSIONS,
            onRequestSuccess = {
                launchFileChooser()
            }, onPermissionBlocked = {
                if (viewModel.isPermissionRequested(permissions.first())) {
                    // The callback is completed with null before the settings dialog, so the
                    // page's file input is not left waiting.
                    fileChooserCallback?.onReceiveValue(null)
                    showErrorAlertTwoButton(
                        message = resources.getString(R.string.eposlogCameraDenyPermission,viewModel.appName),
                        upperButtonText = getString(R.string.dialogPermissionButtonOpenSetting), onUpperButtonClick = {
                            context?.openSettingSystem()
                        }
                    )
                } else {
                    // The answer comes back in onRequestPermissionsResult under
                    // REQUEST_CAMERA_PERMISSIONS.
                    viewModel.savePermissionRequest(permission = permissions.first(), true)
                    requestPermissions(permissions, REQUEST_CAMERA_PERMISSIONS)
                }
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CAMERA_PERMISSIONS -> {
                // getOrNull(0) treats an empty result array as a denial; only the first permission
                // is checked.
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    launchFileChooser()
                } else {
                    showErrorAlertOneButton(
                        message = resources.getString(R.string.eposlogCameraDenyPermission,viewModel.appName),
                        buttonText = getString(R.string.dialogGeneralTvOk),
                        onOkButtonClick = {
                            fileChooserCallback?.onReceiveValue(null)
                        }
                    )
                }
            }
            REQUEST_STORAGE_PERMISSIONS -> {
                // A storage grant enqueues the downloadRequest saved by the download listener; a
                // denial does nothing.
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    enqueueDownload()
                }
            }
        }
    }

    companion object {
        /**
         * Every cookie in loadUrl is set for this one host.
         */
        private const val BASE_HOST = "https://www.member-card.example/"
        /**
         * The three request codes differ, so onActivityResult and onRequestPermissionsResult can
         * tell their results apart.
         */
        private const val REQUEST_FILE_SELECT = 2222
        private const val REQUEST_CAMERA_PERMISSIONS = 6996
        private const val REQUEST_STORAGE_PERMISSIONS = 1235
    }
}
