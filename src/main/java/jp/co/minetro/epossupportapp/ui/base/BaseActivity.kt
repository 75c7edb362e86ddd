package jp.co.minetro.epossupportapp.ui.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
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

    fun showProgress(isShow: Boolean) {
        val tag = CustomProgressDialog::class.java.simpleName
        if (isShow) {
            CustomProgressDialog.newInstance().show(supportFragmentManager, tag)
        } else {
            (supportFragmentManager.findFragmentByTag(tag) as? CustomProgressDialog)?.dismissAllowingStateLoss()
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
}
