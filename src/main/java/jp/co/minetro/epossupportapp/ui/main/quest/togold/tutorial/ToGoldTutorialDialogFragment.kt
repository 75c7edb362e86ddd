/*
 * Shows a paged tutorial dialog for the gold upgrade quest, where the pages can load web content
 * and the pages change only through the adapter's buttons. onCreate reads the from-home flag,
 * fixes the page count and builds the adapter. onViewCreated then wires the adapter callbacks and
 * attaches the adapter to the pager. When a page loads a URL, the fragment writes session and
 * login cookies into the shared CookieManager before the WebView loads it. Closing the dialog
 * either refreshes the parent quest screen or asks for a judgment popup, which can replace this
 * dialog with an invitation or apology dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.tutorial

import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.rd.PageIndicatorView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.isDeviceSupportFingerPrint
import jp.co.minetro.epossupportapp.extension.isFingerprintAvailable
import jp.co.minetro.epossupportapp.extension.isSkipDeepLinkInApp
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.loadUrlWithBasicAuth
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.prepareinvite.PrepareInvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.one.ToGoldSorryOneDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.two.ToGoldSorryTwoDialogFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import app.attrs.ViewIds
import togold.tutorial.ToGoldTutorialRepository
import togold.tutorial.ToGoldTutorialSource
import togold.tutorial.TutorialAdapter

class ToGoldTutorialDialogFragment : BaseToGoldDialogFragment() {

    /**
     * If getInstance throws, the field holds null, and every later setCookie call is skipped
     * through the safe calls, so pages load without these cookies.
     */
    private val cookieManager: CookieManager? =
        try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }

    private val sessionInfoLazy: Lazy<ToGoldTutorialSource> = lazy {
        val preferenceManager = LocalRepository(requireContext())
        ToGoldTutorialRepository(preferenceManager)
    }
    private val sessionInfo: ToGoldTutorialSource by sessionInfoLazy

    private var fromHome = false
    private var pageCount = 0
    private var pagerAdapter: TutorialAdapter? = null

    /**
     * Adds the expiry, secure flag and root path to a name=value pair, e.g. "lifeapp=1" becomes
     * "lifeapp=1; Expires=<getCookieExpires()>; secure; path=/;".
     */
    private fun getCookieValue(cookieValue: String): String {
        return cookieValue + "; Expires=" + getCookieExpires() + "; secure; path=/;"
    }

    /**
     * A null url does nothing: no cookies are set and nothing loads. The cookies are written
     * before loadUrlWithBasicAuth so that the request carries them.
     */
    private fun setCookiesAndLoad(url: String?, webView: WebView) {
        url?.let {
            cookieManager?.setCookie(
                "https://www.cardmember.example/",
                getCookieValue("lifeapp=1")
            )
            cookieManager?.setCookie(
                "https://www.cardmember.example/",
                getCookieValue("eposapp_uuid=" + sessionInfo.getDeviceUUID())
            )
            // session id 保存されてない場合は、cookieに設定しない
            val sessionId = sessionInfo.getEposwebviewSvid()
            // A null, blank or "0" session id leaves any svid cookie set earlier unchanged rather
            // than overwriting it.
            if (!sessionId.isNullOrBlank() && sessionId != "0") {
                cookieManager?.setCookie(
                    "https://www.cardmember.example/",
                    getCookieValue("svid=" + sessionId)
                )
            }
            // The unique key, login way, biometric setting and biometric result cookies are sent
            // only to the login page. Other URLs get just lifeapp, uuid and svid.
            if (isLoginUrl(it)) {
                cookieManager?.setCookie(
                    "https://www.cardmember.example/",
                    getCookieValue(
                        "eposapp_uniquekey=" + (
                            sessionInfo.getSessionId3() ?: ""
                            )
                    )
                )
                cookieManager?.setCookie(
                    "https://www.cardmember.example/",
                    getCookieValue("eposapp_last_login_way_div=" + this.getLoginTypeForCookie())
                )
                // Both checks must pass. A detached fragment has a null context, which counts as
                // false.
                val touchIdDevice =
                    (context?.isDeviceSupportFingerPrint() ?: false) && context?.isFingerprintAvailable() ?: false
                cookieManager?.setCookie(
                    "https://www.cardmember.example/",
                    if (touchIdDevice) {
                        getCookieValue("eposapp_touchid_setting=1")
                    } else {
                        getCookieValue("eposapp_touchid_setting=0")
                    }
                )
                if (sessionInfo.isLoginWithBiometricSuccess()) {
                    cookieManager?.setCookie(
                        "https://www.cardmember.example/",
                        getCookieValue("eposapp_touchid=1")
                    )
                } else {
                    cookieManager?.setCookie(
                        "https://www.cardmember.example/",
                        getCookieValue("eposapp_touchid=0")
                    )
                }
            }
            // LOAD_NO_CACHE makes the WebView fetch from the network, so a page cached earlier
            // cannot be shown in place of one that reflects the cookies just set.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.loadUrlWithBasicAuth(it, true)
        }
    }

    /**
     * Get the expire date of cookie (one day from now)
     *
     * @return formatted date string
     */
    @SuppressLint("SimpleDateFormat")
    private fun getCookieExpires(): String {
        // 86400000 ms is 24 hours, so the cookie expires one day after this call. The pattern is
        // formatted in GMT with US month and day names, and the literal " GMT" is appended because
        // the pattern has no zone field.
        val date = Date(Date().time + 86400000)
        val dateFormat = SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return dateFormat.format(date) + " GMT"
    }

    private fun getLoginTypeForCookie(): String {
        // Only AUTO_LOGIN_THIS_TIME_SUCCESS maps to AUTO_LOGIN. Every other division, including an
        // unknown value, falls back to LOGIN_ID.
        return when (sessionInfo.getAutoLoginDivision()) {
            AutoLoginDivision.NONE_AUTO_LOGIN.value -> {
                LoginType.LOGIN_ID.type
            } // 自動ログインが利用不可
            AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value -> {
                LoginType.LOGIN_ID.type
            } // 自動ログイン次回から利用可
            AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value -> {
                LoginType.AUTO_LOGIN.type
            } // 自動ログイン今回から利用可 && 自動ログイン認証成功
            else -> LoginType.LOGIN_ID.type
        }
    }

    private fun showJudgmentPopup() {
        // A missing judgment or popupDiv is null, matches no branch and ends in a quest refresh.
        val popupDiv = getQuestJudgment()?.toGoldJudgmentInfo?.popupDiv
        if (popupDiv == DrameToGoldPopupType.PREPARE_INVITATION_TO_GOLD.popupDiv) {
            // This dialog is dismissed before the next one is shown. With no parent fragment,
            // nothing follows the dismissal.
            dismissDialog()
            parentFragment?.childFragmentManager?.let { fragmentManager ->
                PrepareInvitationDialogFragment.newInstance(false).showPopupDialog(
                    PrepareInvitationDialogFragment::class.java.name,
                    fragmentManager
                )
            }
        } else if (popupDiv == DrameToGoldPopupType.STOP91_LIGHT_APOLOGY.popupDiv ||
            popupDiv == DrameToGoldPopupType.STOP92_LIGHT_APOLOGY.popupDiv
        ) {
            dismissDialog()
            parentFragment?.childFragmentManager?.let { fragmentManager ->
                ToGoldSorryOneDialogFragment.newInstance().showPopupDialog(
                    ToGoldSorryOneDialogFragment::class.java.name,
                    fragmentManager
                )
            }
        } else if (popupDiv == DrameToGoldPopupType.STOP91_DEEP_APOLOGY.popupDiv ||
            popupDiv == DrameToGoldPopupType.STOP92_DEEP_APOLOGY.popupDiv ||
            popupDiv == DrameToGoldPopupType.STOP93_DEEP_APOLOGY.popupDiv
        ) {
            dismissDialog()
            parentFragment?.childFragmentManager?.let { fragmentManager ->
                ToGoldSorryTwoDialogFragment.newInstance().showPopupDialog(
                    ToGoldSorryTwoDialogFragment::class.java.name,
                    fragmentManager
                )
            }
        } else {
            (parentFragment as? QuestFragment)?.refreshQuest()
        }
    }

    private fun handleOpenErrorPage() {
        // Opens the common error screen with detail code 5030, the same screen onPageLoaded opens
        // for an unusable URL.
        val intent = Intent(context, CommonErrorActivity::class.java)
        intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
        startActivity(intent)
    }

    /**
     * Does nothing unless the host activity is a BaseActivity. Both branches pass the link as
     * intent data, start the target for a result and then call finishAffinity, which closes this
     * task's activities.
     */
    private fun openDeepLink(url: String) {
        (activity as? BaseActivity)?.let { baseActivity ->
            if ((activity !is MainActivity && !baseActivity.getAppFlag()) || baseActivity.isSkipDeepLinkInApp(url)
            ) {
                // The link restarts through the splash screen when the host is outside
                // MainActivity with the app flag off, or when isSkipDeepLinkInApp accepts the URL.
                val intent = Intent(baseActivity, SplashActivity::class.java)
                intent.data = Uri.parse(url)
                baseActivity.startActivityForResult(
                    intent,
                    9463,
                    null
                )
                activity?.finishAffinity()
            } else {
                val intent = Intent(baseActivity, MainActivity::class.java)
                intent.data = Uri.parse(url)
                // Going straight to MainActivity, the extra tells it the link came while the app
                // was already in use.
                intent.putExtra("key_deeplink_when_app_login", true)
                baseActivity.startActivityForResult(
                    intent,
                    9463,
                    null
                )
                activity?.finishAffinity()
            }
        }
    }

    /**
     * Needs pagerAdapter, built in onCreate. If it is null, no callbacks are set and every button
     * in the pages does nothing.
     */
    private fun setupPagerCallbacks() {
        pagerAdapter?.let { pagerAdapter ->
            pagerAdapter.onPrimaryClick = {
                with(requireView().findViewById<ViewPager2>(ViewIds.ViewPagerTutorial)) {
                    // Swiping is disabled in setupPager, so this increment is how the tutorial
                    // moves forward. The screen view is tracked once the last page is reached:
                    // with pageCount 3, moving from 1 to 2 gives 2 + 1 == 3.
                    this.currentItem += 1
                    if (this.currentItem + 1 == pageCount) {
                        KarteTracker.trackKarteScreenView(
                            "epos_lifeapp_ToGold_BenefitDescriptionPOPUP",
                            "epos_lifeapp_ToGold_\u7279\u5178\u8aac\u660ePOPUP"
                        )
                    }
                }
            }
            // The first page opens the tutorial URL1 value; any later page opens getTutorialUrl
            // instead.
            pagerAdapter.onOpenWebViewClick = {
                if (requireView().findViewById<ViewPager2>(ViewIds.ViewPagerTutorial).currentItem == 0) {
                    openPopupWebView(sessionInfo.getUrl()?.toGoldTutorialUrl1?.readValue)
                } else {
                    openPopupWebView(sessionInfo.getTutorialUrl())
                }
            }
            // When opened from home, closing just refreshes the quest. Otherwise it requests the
            // first-tutorial popup and passes showJudgmentPopup as the callback.
            pagerAdapter.onCloseClick = {
                if (fromHome) {
                    (parentFragment as? QuestFragment)?.refreshQuest()
                } else {
                    requestPopup(
                        { showJudgmentPopup() },
                        DrameToGoldPopupType.TO_GOLD_FIRST_TUTORIAL.popupDiv
                    )
                }
            }
            pagerAdapter.onPageLoaded = { url, webView ->
                if (url.isNullOrBlank() || !url.needProcess()) {
                    val intent = Intent(context, CommonErrorActivity::class.java)
                    intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                    startActivity(intent)
                } else {
                    setCookiesAndLoad(url, webView)
                }
            }
            // The two ignored parameters are unused here; only the URL is passed to openDeepLink.
            pagerAdapter.onUrlNavigated = { url, _, _ ->
                openDeepLink(url)
            }
            pagerAdapter.onInvalidUrl = {
                handleOpenErrorPage()
            }
            pagerAdapter.onExternalUrl = { url ->
                openBrowser(url)
            }
            // The error alert takes title, message and button text from string resources.
            pagerAdapter.onSchemeFallback = {
                showErrorAlertOneButton(
                    title = getString(R.string.invalidUrlErrorTitle),
                    message = getString(R.string.invalidUrlErrorMessage),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    /**
     * Runs after setupPagerCallbacks, so the callbacks are in place on the adapter before it is
     * attached.
     */
    private fun setupPager() {
        // Setup the circle indicator
        this.requireView().findViewById<PageIndicatorView>(ViewIds.PageIndicatorTutorial)
            .setCount(pageCount)
        // Setup the tutorial pager view
        with(requireView().findViewById<ViewPager2?>(ViewIds.ViewPagerTutorial)) {
            // With user input off, pages change only through onPrimaryClick.
            this?.isUserInputEnabled = false
            this?.adapter = pagerAdapter
            this?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The lookup goes through view?, so a callback that arrives after the view is
                    // destroyed is skipped instead of throwing.
                    view?.findViewById<PageIndicatorView>(ViewIds.PageIndicatorTutorial)
                        ?.setSelected(position)
                }
            })
        }
    }

    private fun isLoginUrl(url: String): Boolean {
        // This is a substring test, so any URL containing this path counts as the login page,
        // whatever its host or query.
        return url.contains("/memberservice/pc/eposapp/weblogin/login.do")
    }

    private fun openBrowser(url: String) {
        context?.openBrowser(url)
    }

    /**
     * These calls must stay after super.onViewCreated and in this order, because both look up
     * child views through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPagerCallbacks()
        setupPager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromHome = arguments?.getBoolean(KEY_FROM_HOME) ?: false
        // From home the tutorial has 2 pages, otherwise 3. The same count sizes the adapter, the
        // indicator and the last-page check.
        pageCount = if (fromHome) {
            2
        } else {
            3
        }
        // The first access here creates the lazy session source. Only the first page's URL is
        // given to the adapter.
        pagerAdapter = TutorialAdapter(pageCount, sessionInfo.getUrl()?.toGoldTutorialUrl1?.readValue)
    }

    /**
     * Reports the TO_GOLD menu value to the base dialog class.
     */
    override fun getPopupDiv3(): String {
        return MenuContainer.TO_GOLD.value
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_togold_tutorial
    }

    companion object {
        private const val KEY_FROM_HOME = "KEY_FROM_HOME"

        /**
         * The flag is stored in the arguments bundle rather than a field, so onCreate can read it
         * back when the fragment is recreated.
         */
        fun newInstance(
            fromHome: Boolean
        ): ToGoldTutorialDialogFragment {
            val fragment = ToGoldTutorialDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_FROM_HOME, fromHome)
            fragment.arguments = bundle
            return fragment
        }
    }
}
