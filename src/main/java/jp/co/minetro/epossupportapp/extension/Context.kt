/*
 * Extension helpers on Context, String, Int, Float and TextView for launching activities and
 * external apps, checking device capability, measuring screen and system bars, handling the
 * clipboard, keyboard and cookies, and formatting amounts and dates. URL handling is a pipeline:
 * checkUrl first rejects blank URLs and those that fail needProcess, then sends each URL either to
 * the caller's processEposNetUrl callback, to a deep-link activity restart, or to openBrowser.
 * openBrowser reports the URL to KarteTracker and may append Firebase analytics parameters before
 * firing an ACTION_VIEW intent. Screen helpers read the default display through WindowManager and
 * fall back to zero-valued results when that service is missing.
 */
package jp.co.minetro.epossupportapp.extension

import com.scottyab.rootbeer.RootBeer
import io.karte.android.visualtracking.internal.VTHook
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailabilityLight
import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.nfc.NfcManager
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.FileProvider

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.QuestAnimationResource
import jp.co.minetro.epossupportapp.data.model.QuestImageResource
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity

inline fun <reified T : Any> Context.startActivity(
    bundle: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = Intent(this, T::class.java)
    // init runs on the intent before launch, so callers can set data or extras; bundle is passed
    // as the activity start options, not as intent extras.
    intent.init()
    startActivity(intent, bundle)
}

/**
 * Indicate that Context is running on rooted device or not.
 */
fun Context.isDeviceRooted() = RootBeer(this).isRooted

/**
 * Check if device secured or not
 *
 * @return true if device secured, false if insecure device
 */
fun Context.isDeviceSecure(): Boolean {
    val keyGuardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return keyGuardManager.isDeviceSecure
}

fun Context.isGooglePayAvailable(): Boolean {
    // All three checks must pass; a rooted device reports false even with Play services and NFC
    // hardware present.
    return isGooglePlayServiceAvailable() && isNfcAvailable() && !isDeviceRooted()
}

// check nfc is enable
fun Context.isNfcEnable(): Boolean {
    val manager = this.getSystemService(Context.NFC_SERVICE) as? NfcManager
    // Requires NFC hardware first, then an adapter that is switched on; a null manager or null
    // default adapter gives false.
    return isNfcAvailable() && manager?.defaultAdapter?.isEnabled == true
}

// check GooglePlayService is available
fun Context.isGooglePlayServiceAvailable(): Boolean {
    // Zero is the success result code of GoogleApiAvailabilityLight; every other status, including
    // ones needing an update, counts as unavailable.
    return GoogleApiAvailabilityLight.getInstance()
        .isGooglePlayServicesAvailable(this) == 0
}

// check nfc is available
fun Context.isNfcAvailable(): Boolean {
    val manager = this.getSystemService(Context.NFC_SERVICE) as? NfcManager
    val packageManager = this.packageManager
    // Needs both the NFC system feature and a non-null NFC service; the adapter itself is not
    // checked here, see isNfcEnable.
    return packageManager.hasSystemFeature(PackageManager.FEATURE_NFC) && manager != null
}

// check label publish deeplink
fun Context?.isSkipDeepLinkInApp(url: String?): Boolean {
    // With a null receiver every entry becomes an empty string; since any non-null url contains
    // the empty string, the result is then true. A null url always gives false.
    val listAppLink = listOf(
        this?.resources?.getString(R.string.appLinkNormalBoot) ?: "",
        this?.resources?.getString(R.string.appLinkNoLoginReLogin) ?: "",
        this?.resources?.getString(R.string.appLinkCoverPageTest) ?: "")

    listAppLink.forEach {
        if (url?.contains(it) == true) {
            return true
        }
    }
    return false
}

/**
 * Builds a plain file path under the app data directory, not a content URI; pass it to
 * getUriFromPath when another app needs access.
 */
fun Context.getUriQuestAnimation(fileName: String, type: QuestAnimationResource) = "${this.dataDir.absolutePath}/quest_files/quest_animation/${type.value}/${fileName}"

fun Context.getUriQuestImage(fileName: String?, type: QuestImageResource) = "${this.dataDir.absolutePath}/quest_files/quest_images/${type.value}/${fileName}"

/**
 * The authority string must match a FileProvider declared for the app, and the file must lie under
 * one of its configured paths, or getUriForFile throws.
 */
fun Context.getUriFromPath(path: String): Uri =
    FileProvider.getUriForFile(
        this,
        "jp.co.minetro.epossupportapp.provider",
        File(path))

fun Context.getStatusBarHeight(): Int {
    val resourceId: Int = this.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the system has no such dimen, so the height stays 0; the same
    // pattern is used for the navigation bar.
    var result = 0
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Context.getNavigationBarHeight(): Int {
    val resourceId: Int = this.resources
        .getIdentifier("navigation_bar_height", "dimen", "android")
    var result = 0
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

// check os device has virtual navigation bar
fun Context.hasNavBar(): Boolean {
    // Reads the platform config flag; false when the resource is missing or the flag is off, which
    // getHeightScreenHasNav relies on.
    val id = this.resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && this.resources.getBoolean(id)
}

@SuppressLint("DefaultLocale")
fun Context.getIdCard(type: String, cardVal: String): Int {
    // cardVal "14" always maps to the joker image regardless of type; otherwise the name is built
    // as img_card_<type>_<cardVal>, and a missing drawable yields 0.
    return if (cardVal == "14") resources.getIdentifier("img_card_joker", "drawable", packageName)
    else resources.getIdentifier("img_card_${type}_${cardVal}", "drawable", packageName)
}

/**
 * The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5, returned as 27.
 */
fun Int.convertDpToPx(context: Context) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        context.resources.displayMetrics).toInt()

fun Context.getDeviceXAsDpi(): Int {
    // If the window service is unavailable the metrics are never filled, so the initial value of a
    // new DisplayMetrics is returned.
    val metrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(
        metrics)
    return metrics.xdpi.toInt()
}

fun Context.getDeviceYAsDpi(): Int {
    val metrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getMetrics(
        metrics)
    return metrics.ydpi.toInt()
}

fun Context.getColorCompat(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(context.getColorCompat(id))
}

fun Float.convertDpAsFloatToPx(context: Context) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
        context.resources.displayMetrics).toInt()

fun Context.hideKeyboard(activity: Activity) {
    val currentFocus = activity.currentFocus
    // Uses the activity's focused view; when nothing has focus a null token is passed to
    // hideSoftInputFromWindow.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        ?: return
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}

fun Context.hideKeyboard(view: View?) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        ?: return
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}

@Suppress("DEPRECATION")
fun Context.getWidthScreen(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    val displayMetrics = DisplayMetrics()
    wm?.defaultDisplay?.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

@Suppress("DEPRECATION")
fun Context.getHeightScreen(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    val displayMetrics = DisplayMetrics()
    wm?.defaultDisplay?.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}

/**
 * Adds the navigation bar height only when the platform reports a visible bar; for example 2200 px
 * plus a 132 px bar gives 2332.
 */
fun Context.getHeightScreenHasNav(): Int =
    if (this.hasNavBar()) {
        this.getHeightScreen() + this.getNavigationBarHeight()
    } else {
        this.getHeightScreen()
    }

@Suppress("DEPRECATION")
fun Context.getRealHeightScreen(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    // Starts at (0, 0), so a missing window manager yields 0 rather than an exception; getRealSize
    // covers the full display including system bars.
    val point = Point(0, 0)
    // include navigation bar
    wm?.defaultDisplay?.getRealSize(point)
    return point.y
}

@Suppress("DEPRECATION")
fun Context.getRealWidthScreen(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    val point = Point(0, 0)
    // include navigation bar
    wm?.defaultDisplay?.getRealSize(point)
    return point.x
}

fun String.isProtocolPermitted(): Boolean {
    val listScheme = listOf(
        "http://",
        "https://",
        "webview://",
        "webviews://")
    listScheme.forEach {
        if (this.startsWith(
                it)
        ) return true
    }
    return false
}

fun String.isSchemePermitted(): Boolean {
    val listScheme = listOf(
        "tel:",
        "mailto:",
        "market://",
        "eposapp://",
        "epossupportapp://",
        "content:",
        "geo:",
        "file:",
        "voicemail:",
        "sms:",
        "smsto:",
        "mms:",
        "mmsto:")
    listScheme.forEach {
        if (this.startsWith(
                it)
        ) return true
    }
    return false
}

/**
 * Use for open function openBrowser in class Context
 */
fun Context.isOpenBrowser(url: String): Boolean {
    return when {
        url.isEposNetDomain(this) && !url.contains(
            "webview=false"
        ) && !url.startsWith(
            "http://"
        ) -> false

        else -> true
    }
}

/**
 * The gate used by checkUrl: any URL outside both prefix lists is routed to the common error
 * screen.
 */
fun String.needProcess() = isProtocolPermitted() || isSchemePermitted()

fun Context.checkUrl(
    url: String?,
    isSplash: Boolean,
    processEposNetUrl: (String) -> Unit
) {
    // Blank or unrecognised URLs open CommonErrorActivity with the 5030 detail code and stop here.
    if (url.isNullOrBlank() || !url.needProcess()) {
        val intentCommonError = Intent(this, CommonErrorActivity::class.java)
        intentCommonError.putExtra(
            "KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
        )
        startActivity(intentCommonError)
        return
    }
    when {
        // Branch order matters: LS content URLs are claimed first, before the deep-link, scheme
        // and EposNet checks below can see them.
        url.isLsDomain() && url.contains(url.getUrlDomain() + "/content") -> {
            processEposNetUrl(url)
        }
        // Deep links restart the flow: from splash they go to SplashActivity, otherwise to
        // MainActivity with a flag marking a logged-in deep link.
        url.startsWith("https://deeplink.sample.example/link/") -> {
            if (isSplash) {
                this.startActivity<SplashActivity> {
                    data = Uri.parse(url)
                }
            } else {
                this.startActivity<MainActivity> {
                    data = Uri.parse(url)
                    putExtra(
                        "key_deeplink_when_app_login", true
                    )
                }
            }
            // Only a BaseActivity clears its task stack; other contexts just start the new
            // activity on top.
            if (this is BaseActivity) {
                finishAffinity()
            }
        }
        // Non-web schemes such as tel: or mailto: are handed back to the caller rather than opened
        // here.
        url.isSchemePermitted() -> {
            processEposNetUrl(url)
        }
        (url.isEposNetDomain(this) && !url.contains(
            "webview=false"
        )) -> {
            processEposNetUrl(url)
        }
        else -> openBrowser(url)
    }
}

fun Context.openBrowser(
    url: String?,
    isOpenExternalBrowserFirst: Boolean = false,
    actionFinishApplication: () -> Unit = {}
) {
    if (url.isNullOrBlank()) {
        val intentCommonError = Intent(this, CommonErrorActivity::class.java)
        intentCommonError.putExtra(
            "KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
        )
        startActivity(intentCommonError)
        return
    }

    // Tracking happens before either launch path, so the URL is reported even if no app can open
    // it.
    KarteTracker.trackWebUrl(url, true)
    // The external-first path skips FirebaseAnalyticsTracker, so the raw URL is opened without
    // appended parameters; a missing handler is silently ignored.
    if (isOpenExternalBrowserFirst) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
            actionFinishApplication.invoke()
        } catch (ex: ActivityNotFoundException) {
        }
        return
    }
    // The intent is built from the link given to the callback; actionFinishApplication runs only
    // after startActivity succeeds.
    FirebaseAnalyticsTracker.appendAnalyticsParameters(url,true) {
        val link = it
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        try {
            this.startActivity(intent)
            actionFinishApplication.invoke()
        } catch (ex: ActivityNotFoundException) {
        }
    }
}

// open scheme protocol
fun Context.openScheme(scheme: String, errorCallback: () -> Unit = {}) {
    // Any exception, not just a missing handler, is routed to errorCallback.
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
        startActivity(intent)
    } catch (ex: Exception) {
        errorCallback.invoke()
    }
}

fun Context.showKeyboard(view: View) {
    if (view.requestFocus()) {
        val inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Showing is deferred 100 ms after focus is granted; VTHook receives the manager and view
        // before the input method is asked to show.
        view.postDelayed({
            VTHook.hookDynamicInvoke(arrayOf(inputManager, view))
            inputManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }
}

fun Context.openGooglePlayStore(packageName: String) {
    try {
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (anfe: android.content.ActivityNotFoundException) {
        this.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        )
    }
}

fun Context.openEposOfficialApp() {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.eposOfficialAppScheme)))
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        // do nothing
    }
}

fun Context.openSettingSystem() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // NEW_TASK allows this to be started from a non-activity context such as the application
    // context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        // do nothing
    }
}

@Suppress("unused")
fun Context.openSettingSecuritySystem() {
    try {
        val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        // do nothing
    }
}

fun Context.copyToClipboard(text: String, isCopySensitive: Boolean = true) {
    val clipboard = this.getSystemService(
        Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip = ClipData.newPlainText("jp.co.minetro.epossupportapp", text)
    if (!isCopySensitive) {
        clip.description.extras = PersistableBundle().apply {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
        }
    }
    // A missing clipboard service is tolerated: the clip is built but not set.
    clipboard?.setPrimaryClip(clip)
}

fun Context.removeAllCookies() {
    try {
        CookieManager.getInstance().removeAllCookies(null)
    } catch (e: Exception) {
        // do nothing
    }
}

fun Context.getAchieveAmount(amount: Long): String {
    // Amounts from 100000000 up to 999999999999 use the large-unit formats; everything else,
    // including negatives, uses amountThousand with amount / 10000.
    return if (amount in 100000000..999999999999) {
        // Exact multiples drop the remainder: 300000000 gives amountMillion with 3.
        if (amount % 100000000 == 0L) {
            this.getString(
                R.string.amountMillion, (amount / 100000000).getConvertNumber())
        } else {
            // Remainder is shown in units of 10000: 250000000 gives 2 and 50000000 / 10000 = 5000.
            this.getString(
                R.string.amountMillionLong,
                (amount / 100000000).getConvertNumber(),
                (amount % 100000000 / 10000).getConvertNumber())
        }
    } else this.getString(
        R.string.amountThousand, (amount / 10000).getConvertNumber())
}

fun Context.getDatePaymentTerm(startDate: String, endDate: String): String {
    val c: Calendar = Calendar.getInstance(TimeZone.getDefault())
    val e: Calendar = Calendar.getInstance(TimeZone.getDefault())
    // Both inputs must match the "yyyy年M月" pattern; any parse or formatting failure returns an
    // empty string.
    return try {
        c.time = SimpleDateFormat(
            "yyyy年M月",
            Locale.US).parse(startDate)
        e.time =
            SimpleDateFormat(
                "yyyy年M月",
                Locale.US).parse(endDate)
        // Same year: only the end month is shown, for example start "2021年9月" and end "2021年12月"
        // give month index 11, plus one is 12, which is reformatted from "M月" to "M".
        if (c.get(Calendar.YEAR) == e.get(Calendar.YEAR)) {
            // ex: 2021/09 → 2021/12
            this.getString(
                R.string.installmentPaymentChangeNumberTime,
                startDate,
                (e.get(Calendar.MONTH) + 1).toString()
                    .convertStringDateToAnotherFormat("M月", "M"))
        } else {
            // ex: 2021/09 → 2022/01
            this.getString(
                R.string.installmentPaymentChangeNumberTime,
                startDate,
                endDate)
        }
    } catch (e: Exception) {
        ""
    }
}
