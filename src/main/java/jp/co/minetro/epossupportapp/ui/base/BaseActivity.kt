package jp.co.minetro.epossupportapp.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.analytics.FirebaseAnalyticsTracker
import app.util.CryptoConfig
import app.util.PermissionChecker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.network.EposCommonErrorEvent
import jp.co.minetro.epossupportapp.extension.checkUrl
import jp.co.minetro.epossupportapp.extension.openGooglePlayStore
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomBlockUIDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog

/**
 * Every screen's activity. Subclasses name the container their fragments go in and what to
 * reload on resume; the fragments reach the shared session, push and error handling through here.
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /** Set by the first activity of the process; later ones see the app as already running. */
        private var isAppRunning = false
    }

    private var appFlag = false
    private var startedFromNotification = false

    /** Set when a screen has already handled an API error, so it is not handled twice. */
    var isErrorHandled = false

    /**
     * onResume時に呼び出される。
     */
    abstract fun onResumeRefresh()

    /**
     * フラグメントを表示するレイアウトID
     */
    abstract fun getContainerId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CryptoConfig.setContext(applicationContext)
        appFlag = isAppRunning
        isAppRunning = true
        startedFromNotification = intent?.hasExtra("push_notif_id") == true ||
            intent?.hasExtra("karte_push_notification_type") == true
    }

    override fun onResume() {
        super.onResume()
        onResumeRefresh()
    }

    /**
     * Back handling that skips the fragments' callbacks: the activity's own default.
     */
    fun superOnBackPressed() {
        super.onBackPressed()
    }

    fun addBackPressedCallback(owner: LifecycleOwner, callback: OnBackPressedCallback) {
        onBackPressedDispatcher.addCallback(owner, callback)
    }

    /**
     * False when this is the first screen of the process (a cold start), true when the app was
     * already running.
     */
    fun getAppFlag(): Boolean = appFlag

    fun isStartedFromNotification(): Boolean = startedFromNotification

    fun setStartedFromNotification(isStarted: Boolean) {
        startedFromNotification = isStarted
    }

    /**
     * Drops the deep link and push data, so they are not handled again.
     */
    fun clearIntentData() {
        intent?.data = null
        intent?.replaceExtras(Bundle())
    }

    /** Screen opened over the current one: it slides in from the right. */
    fun overridePendingSlideIn() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.nothing)
    }

    /** Screen closed: it slides out to the right. */
    fun overridePendingSlideOut() {
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_right)
    }

    private var progressDialog: CustomProgressDialog? = null

    fun showProgress(isShow: Boolean) {
        val tag = CustomProgressDialog::class.java.simpleName
        if (isShow) {
            if (progressDialog == null) progressDialog = CustomProgressDialog.newInstance().also { it.show(supportFragmentManager, tag) }
        } else {
            // The dialog shown is dismissed, and one found by its tag (shown before this activity kept it) too.
            progressDialog?.dismissAllowingStateLoss()
            (supportFragmentManager.findFragmentByTag(tag) as? CustomProgressDialog)?.dismissAllowingStateLoss()
            progressDialog = null
        }
    }

    /** Covers the screen so that no touch reaches it while isShow is true. */
    fun showBlockUi(isShow: Boolean) {
        val tag = CustomBlockUIDialog::class.java.simpleName
        if (isShow) {
            CustomBlockUIDialog.newInstance().show(supportFragmentManager, tag)
        } else {
            (supportFragmentManager.findFragmentByTag(tag) as? CustomBlockUIDialog)?.dismissAllowingStateLoss()
        }
    }

    fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** White status and navigation bars with dark status icons, as most screens have. */
    fun setupScreen() {
        applyStatusBarColor(R.color.colorWhite)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorWhite)
    }

    /**
     * Colours the status bar; light colours get dark icons.
     */
    fun applyStatusBarColor(@ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(this, colorRes)
        window.statusBarColor = color
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (ColorUtils.calculateLuminance(color) > 0.5) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun isNoNetworkError(code: Int?): Boolean = code == EPOSCommonHttpError.NO_NETWORK_EXCEPTION.code

    fun hasKartePushType(): Boolean = intent?.hasExtra("karte_push_notification_type") == true

    fun hasNotificationCode(): Boolean = !intent?.getStringExtra("notif_div").isNullOrEmpty()

    fun hasKartePushTypeAndNotificationId(): Boolean =
        hasKartePushType() || !intent?.getStringExtra("push_notif_id").isNullOrEmpty()

    /**
     * A link opened through the app's own scheme rather than a web link.
     */
    fun isEposSupportScheme(): Boolean = intent?.data?.scheme == "epossupportapp"

    /** Opened from a link (the intent carries data), not from the launcher or a push. */
    fun isInvalidDeepLink(): Boolean = intent?.data != null

    /** A link of the cover page test. */
    fun isCoverPageTest(): Boolean =
        intent?.data?.path?.contains(getString(R.string.appLinkCoverPageTest)) == true

    fun getQueryParameterValue(key: String): String? = intent?.data?.getQueryParameter(key)

    private val sessionStore: SessionStore by lazy { SessionStoreImpl(LocalRepository(this)) }

    fun getDeviceUuid(): String = sessionStore.getDeviceUUID()

    /** The login session ID sent with the API requests. */
    fun getStoredSessionId(): String = sessionStore.getSessionId()

    /** The member's (scrambled) customer number. */
    fun getStoredAccountId(): String = sessionStore.getScrambledCustomerNum()

    fun getCustomerName(): String = sessionStore.getCustomerName()

    /** ログインセッションの不要な情報を削除 */
    fun clearLoginSession() {
        sessionStore.clearSessionId()
        sessionStore.deleteLoginDateAndStartupDate()
    }

    /**
     * Asks for the permissions of permissionKey. Once they were asked for and refused for good the
     * system shows no dialog any more, so onBlocked runs instead.
     */
    fun requestPermissionsSafely(permissionKey: Int, onRequest: (Array<String>) -> Unit, onBlocked: () -> Unit) {
        val permissions = PermissionChecker.getPermissionFor(permissionKey)
        val localRepository = LocalRepository(this)
        if (localRepository.isPermissionRequested(permissions.first()) &&
            !PermissionChecker.shouldShowPermissionRationale(this, permissionKey)
        ) {
            onBlocked()
        } else {
            localRepository.savePermissionRequest(permissions.first(), true)
            onRequest(permissions)
        }
    }

    /**
     * The common error page's buttons (KEY_COMMON_ERROR_EVENT with the page's detail code): an update
     * code's upper button opens the store and its lower one ("later") is remembered; 0202 and 0205
     * open their member net page (registration, password resend).
     */
    private val commonErrorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val event = result.data?.getIntExtra("KEY_COMMON_ERROR_EVENT", EposCommonErrorEvent.UNDEFINE.event)
        val eposNetUrl = sessionStore.getEposNetUrl()
        when (result.data?.getStringExtra("KEY_LS_API_DETAIL_CODE")) {
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001.code,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002.code,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003.code -> when (event) {
                EposCommonErrorEvent.UPPER.event -> openGooglePlayStore("jp.co.minetro.epossupportapp")
                EposCommonErrorEvent.LOWER.event -> sessionStore.saveOptionalUpdateIgnoreFlag(true).subscribe()
            }
            EPOSCommonDetailError.EPOS_NET_REGISTER_0202.code ->
                if (event == EposCommonErrorEvent.UPPER.event) openEposNetPage(eposNetUrl?.eposNetJoinUrl?.readValue)
            EPOSCommonDetailError.EPOS_NET_RE_GENERATE_PASSWORD_0205.code ->
                if (event == EposCommonErrorEvent.UPPER.event) openEposNetPage(eposNetUrl?.eposNetPwResendUrl?.readValue)
        }
    }

    private fun openEposNetPage(url: String?) {
        openEposNetWebView(url) { startActivity(Intent(this, EPOSWebViewActivity::class.java).putExtra("KEY_WEB_VIEW_FROM_API", it)) }
    }

    /**
     * API detail codes with a page of their own go to the common error screen, whose buttons come
     * back to commonErrorLauncher; any other code runs onOtherError (the caller's alert).
     */
    fun showErrorDialog(detailCode: String?, message: String?, onOtherError: () -> Unit) {
        val pageCodes = listOf(
            EPOSCommonDetailError.API_DETAIL_CODE_9901, EPOSCommonDetailError.BAD_PAYMENT_STATUS_DETAIL_CODE_6121,
            EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9001, EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9002,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003,
            EPOSCommonDetailError.EPOS_NET_REGISTER_0202, EPOSCommonDetailError.EPOS_NET_RE_GENERATE_PASSWORD_0205,
            EPOSCommonDetailError.RE_LOGIN_CODE_0401, EPOSCommonDetailError.RE_LOGIN_CODE_0402,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5025, EPOSCommonDetailError.LS_API_ERROR_CODE_5026,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5028, EPOSCommonDetailError.LS_API_ERROR_CODE_5045
        ).map { it.code } + listOf(
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0104, EPOSLoginDetailCodeError.API_DETAIL_CODE_0106,
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0108, EPOSLoginDetailCodeError.API_DETAIL_CODE_0203,
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0207
        ).map { it.code }
        if (detailCode in pageCodes) {
            commonErrorLauncher.launch(Intent(this, CommonErrorActivity::class.java).apply {
                putExtra("KEY_LS_API_DETAIL_CODE", detailCode)
                putExtra("KEY_LS_API_DETAIL_MESSAGE", message)
            })
        } else {
            onOtherError()
        }
    }

    /**
     * Checks the URL (bad ones show the error screen, others may open the browser or restart from
     * a deep link) and hands the in-app ones, with the current menu added, to onOpenWebViewSuccess.
     */
    fun openEposNetWebView(url: String?, onOpenWebViewSuccess: (String) -> Unit) {
        checkUrl(url, this is SplashActivity) { eposUrl ->
            FirebaseAnalyticsTracker.appendAnalyticsParameters(eposUrl, false, onOpenWebViewSuccess)
        }
    }

    /** Starts the app again from the splash screen, closing every screen of the task. */
    fun restartApp() {
        startActivity(Intent(this, SplashActivity::class.java))
        finishAffinity()
    }

    /**
     * The fragment on top of the container stays resumed under an added one, so it is told here
     * when it is shown again.
     */
    fun notifyCurrentFragment() {
        var fragment: Fragment? = supportFragmentManager.findFragmentById(getContainerId())
        while (fragment is BaseContainerFragment) {
            fragment = fragment.getCurrentFragment() ?: break
        }
        (fragment as? BaseFragment)?.takeIf { it.isResumed }?.refreshOnResume()
    }

    fun scheduleFragmentCheck(isDelayed: Boolean) {
        if (isDelayed) window.decorView.post { notifyCurrentFragment() } else notifyCurrentFragment()
    }
}
