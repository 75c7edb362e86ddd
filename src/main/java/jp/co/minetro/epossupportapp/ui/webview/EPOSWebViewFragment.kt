/*
 * Hosts a web page in a WebView inside the app and decides where every link the page opens should
 * go: the same WebView, an external browser or URL scheme, a native menu screen, or a fresh launch
 * of the app with the link as a deep link. create() packs the options into the arguments bundle,
 * and onViewCreated copies them into fields before it sets up the toolbar, header, footer and
 * WebView. The inner WebClient then drives each navigation. shouldOverrideUrlLoading routes
 * requests, while onPageStarted and onPageFinished update the progress bar, button tints, title
 * and the invite check. currentUrl, shouldProcessUrl and webView are shared between WebClient
 * callbacks and processPendingUrl, which acts later on a link that was held back on a cover page.
 * onResume and onPause turn screenshot protection on and off while the special gift page is the
 * loaded URL.
 */
package jp.co.minetro.epossupportapp.ui.webview

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import io.reactivex.Observable
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.invitation.InvitationDataSource
import app.invitation.InvitationDataSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.*
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.notification.NotificationFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import java.util.concurrent.TimeUnit

/**
 * Open so it can be subclassed. Its fields keep their declared defaults until onViewCreated reads
 * the arguments bundle.
 */
open class EPOSWebViewFragment : BaseWebViewFragment() {
    /**
     * Assigned in onViewCreated. WebClient callbacks, onResume and onPause all read it, so none of
     * them may run before the view is created.
     */
    private lateinit var viewModel: InvitationDataSource

    /**
     * Set only on the cover-page path of shouldOverrideUrlLoading, and read by processPendingUrl
     * and the keyboard hiding in closeWebView. It is separate from the view found by id.
     */
    private var webView: WebView? = null
    /**
     * Initial URL from the arguments. findCurrentTitle is compared against it, it is the
     * open-browser fallback, and it is what the special-gift check in onResume/onPause inspects.
     */
    private var url: String? = null
    private var showFooter: Boolean = true // Defaults to true
    private var showHeader: Boolean = true // Defaults to true
    /**
     * Runs after closeWebView has popped or backed out of this fragment. The default does nothing.
     */
    var onClose: () -> Unit = {}
    /**
     * While true, every finished page triggers the invite URL check. It is cleared only after a
     * result code of 200, so the check repeats on each page until it succeeds.
     */
    private var inviteWebView: Boolean = false
    /**
     * When true, setupWebView switches the cache mode to prefer cached content.
     */
    private var coverPageMaPush: Boolean = false
    /**
     * URL of the last finished page, seeded with the initial URL in setupWebView. The open-browser
     * button and processPendingUrl use it.
     */
    private var currentUrl: String? = null
    /**
     * Set in the cover-page branch of shouldOverrideUrlLoading to whether the blocked request was
     * a user navigation rather than a redirect.
     */
    private var shouldProcessUrl = false
    /**
     * True only for the duration of the onBackPressed call in closeWebView, so
     * shouldPopNestedStack reports true just for that back press.
     */
    private var backPressing = false
    private var termsOfUseConfirm: Boolean = false
    private var openFromCoverPage: Boolean = false
    /**
     * Feeds useBasicAuth rather than any tracking logic in this class.
     */
    private var skipTrackingWebView: Boolean = false

    override fun getNavigationType(): NavigationType = NavigationType.WEB_VIEW

    /**
     * Whether the base class uses basic auth follows the KEY_IS_SKIP_TRACKING_WEB_VIEW argument.
     */
    override fun useBasicAuth() = skipTrackingWebView

    /**
     * Looked up by id on every call. Returns null before onCreateView and after the view is
     * destroyed.
     */
    override fun getWebView(): WebView? {
        return view?.findViewById(R.id.webViewEPOS)
    }

    override fun shouldPopNestedStack(): Boolean {
        return backPressing
    }

    /**
     * Used from the cover-page path. It hides the cover page and opens the URL in the current
     * QuestContainerFragment, telling its QuestFragment when MainActivity says the link goes to
     * the browser. Because apply returns its receiver, the run fallback to
     * BaseContainerFragment.openWebView fires only when the current fragment is not a
     * QuestContainerFragment.
     */
    private fun openUrlInContainer(url: String) {
        val originActivity = activity as? MainActivity
        originActivity?.apply {
            setCoverPageVisible(false)
            // Try QuestContainerFragment first
            (currentFragment as? QuestContainerFragment)?.apply {
                openUrl(url, true)

                if (originActivity.isOpenBrowser(url)) {
                    (this.getCurrentFragment() as? QuestFragment)?.onOpenBrowser()
                }
            } ?: run {
                (currentFragment as? BaseContainerFragment)?.openWebView(url)
            }
        }
    }

    // Helper method to find current title
    private fun findCurrentTitle(): String {
        // Gives the identifier of what the cover page currently shows. Under a
        // NotificationFragment parent it is the first notice type, otherwise MainActivity's cover
        // page id, or "" when the host is not MainActivity. shouldOverrideUrlLoading compares it
        // with url.
        return when (val parentFragment = parentFragment) {
            is NotificationFragment -> parentFragment.getFirstNoticeType()
            else -> (activity as? MainActivity)?.currentCoverPageId ?: ""
        }
    }

    /**
     * Does nothing unless inviteWebView is set. onPageFinished calls it after every page load.
     */
    private fun checkUrlConnection() {
        if (inviteWebView) {
            // Registered with the base class disposables, so clearDisposables in closeWebView
            // cancels a check still in flight.
            addDisposable(
                viewModel.getCheckInviteUrl()
                    .observeOnIoThread()
                    .subscribe({ resultCode ->
                        onUrlConnectionResult(resultCode)
                    }, { error ->
                        onUrlConnectionError(error)
                    })
            )
        }
    }

    /**
     * A null result or any code other than 200 leaves inviteWebView true, so the next finished
     * page checks again.
     */
    private fun onUrlConnectionResult(resultCode: Int?) {
        resultCode?.let { code ->
            if (code == 200) {
                // Cleared first so that later page finishes do not repeat the follow-up requests
                // below.
                inviteWebView = false
                viewModel.removeAppsFlyerData()
                // These two requests are fire-and-forget: both their results and their errors are
                // discarded.
                viewModel.getPopupReadRegistration().observeOnIoThread().subscribe({}, {})
                viewModel.getUserActionHistory().observeOnIoThread().subscribe({}, {})
            }
        }
    }

    private fun onUrlConnectionError(error: Throwable) {
        // Error handling could be added here if needed
    }

    /**
     * Cancels pending subscriptions, then leaves the screen in one of two ways. If the parent is a
     * container, it pops this child. Otherwise it sends a back press to the activity. onClose runs
     * after either path. If the host is neither a container child nor inside a BaseActivity,
     * nothing is popped and onClose is not called.
     */
    private fun closeWebView() {
        clearDisposables()

        if (parentFragment is BaseContainerFragment) {
            (parentFragment as? BaseContainerFragment)?.popChildFragment()
            onClose.invoke()
        } else {
            (activity as? BaseActivity)?.let { baseActivity ->
                backPressing = true
                // backPressing is raised around this call so the base class sees
                // shouldPopNestedStack() == true only during this back press.
                baseActivity.onBackPressed()
                backPressing = false
                onClose.invoke()
            }
        }
        context?.let { it.hideKeyboard(webView) }
    }

    /**
     * Handles app-link URLs. Inside MainActivity, or when logged in, a link containing
     * "webview?url=" (not from a cover page) loads its url parameter in place. Other links restart
     * MainActivity with the link as data. When not logged in, links other than "webview?url=" ones
     * go to SplashActivity instead. If isSkipDeepLinkInApp says so, the MainActivity and logged-in
     * branches are both bypassed. Returns at once when the host is not a BaseActivity.
     */
    private fun handleUrlLoad(url: String, uri: Uri?, webView: WebView?, isFromCoverPage: Boolean) {
        val baseActivity = activity as? BaseActivity ?: return
        // The MainActivity branch is checked first, so the login check below applies only to other
        // host activities.
        if (activity is MainActivity && !baseActivity.isSkipDeepLinkInApp(url)) {
            // isFromCoverPage is true when called from the cover-page path or processPendingUrl,
            // which disables the in-place load of the url parameter.
            if (!isFromCoverPage && url.contains("webview?url=")) {
                loadValidUrl(uri?.getQueryParameter("url"), webView)
            } else if (parentFragment is UserGuideContainerFragment) {
                // The last path segment of the deep link is the menu id
                val menuId = uri?.pathSegments?.lastOrNull() ?: ""
                // Missing parameters become "", so openMenuDelayed still runs and an empty menu id
                // simply matches no branch in navigateToMenu.
                val webUrl = uri?.getQueryParameter("url") ?: ""
                // This pops this fragment and schedules the menu switch; backurl, when present, is
                // then passed to loadValidUrl.
                openMenuDelayed(menuId, webUrl)
                uri?.getQueryParameter("backurl")?.let { backUrl ->
                    loadValidUrl(backUrl, webView)
                }
            } else {
                // The extra marks the launch as a deep link received while logged in, for
                // MainActivity to read.
                val intent = Intent(baseActivity, MainActivity::class.java).apply {
                    data = Uri.parse(url)
                    putExtra("key_deeplink_when_app_login", true)
                }
                baseActivity.startActivityForResult(intent, 9463)
                // finishAffinity closes the current task's activities, so the newly started
                // activity replaces this one.
                activity?.finishAffinity()
            }
        } else if (LocalRepository(baseActivity).isLoggedIn() && !baseActivity.isSkipDeepLinkInApp(url)) {
            // Reached only outside MainActivity, so the user-guide menu branch does not exist
            // here.
            if (!isFromCoverPage && url.contains("webview?url=")) {
                loadValidUrl(uri?.getQueryParameter("url"), webView)
            } else {
                val intent = Intent(baseActivity, MainActivity::class.java).apply {
                    data = Uri.parse(url)
                    putExtra("key_deeplink_when_app_login", true)
                }
                baseActivity.startActivityForResult(intent, 9463)
                activity?.finishAffinity()
            }
        } else if (!isFromCoverPage && url.contains("webview?url=")) {
            // Not logged in, or the link is skipped in-app: a "webview?url=" link can still load
            // in place.
            loadValidUrl(uri?.getQueryParameter("url"), webView)
        } else {
            // Everything else relaunches the app from the splash screen with the link attached,
            // without the login extra.
            val intent = Intent(baseActivity, SplashActivity::class.java).apply {
                data = Uri.parse(url)
            }
            baseActivity.startActivityForResult(intent, 9463)
            activity?.finishAffinity()
        }
    }

    /**
     * Pops this fragment from its container and hides the cover page right away. navigateToMenu
     * then runs 300 ms later on the UI thread, so the menu switch happens after those changes have
     * been issued.
     */
    private fun openMenuDelayed(tab: String, url: String) {
        (parentFragment as? BaseContainerFragment)?.apply {
            popChildFragment()
        }
        (activity as? MainActivity)?.apply {
            setCoverPageVisible(false)
        }

        Observable.timer(300L, TimeUnit.MILLISECONDS)
            .observeOnUiThread()
            .subscribe({ aLong ->
                navigateToMenu(tab, url, aLong)
            }, { error ->
                onNavigateError(error)
            })
    }

    /**
     * Maps a menu id from a deep link to a native action. Ids in the first group go straight to
     * MainActivity.onCardAction. A second set of ids becomes an onTransition call with USER_GUIDE,
     * a container, a screen and the url. Two ids open the tutorial, and COVER_PAGE or any unknown
     * id does nothing. Example: USER_HISTORY gives onTransition(USER_GUIDE, USER_HISTORY
     * container, USER_HISTORY_001 screen, url).
     */
    private fun navigateToMenu(tab: String, url: String, aLong: Long?) {
        val isSkipCheckingTabFromAndroid = tab == MenuHowToUse.EPOS_PAY.value ||
                tab == MenuHowToUse.BORROW_RETURN.value ||
                tab == MenuHowToUse.OTOKU.value ||
                tab == MenuHowToUse.GAME.value ||
                tab == MenuHowToUse.LORLEVIO.value ||
                tab == MenuHowToUse.NOTICE_INFO.value ||
                tab == MenuHowToUse.SETTING.value ||
                tab == MenuHowToUse.HOME.value ||
                tab == MenuHowToUse.MY_EPOS.value ||
                tab == MenuHowToUse.INVOICE.value ||
                tab == MenuHowToUse.DIGITAL_CARD.value


        // Null when the host is not MainActivity, in which case every safe-call branch below does
        // nothing.
        val currentActivity = activity as? MainActivity

        when {
            // Checked before every other branch, so an id in this group never reaches the
            // transition mappings.
            isSkipCheckingTabFromAndroid -> {
                currentActivity?.onCardAction?.invoke(tab)
            }


            tab == MenuHowToUse.USER_HISTORY.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.USER_HISTORY_001.value,
                    url
                )
            }

            tab == MenuHowToUse.QUEST_LIST.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.HOME.value,
                    NativeScreenType.QUEST_LIST.value,
                    url
                )
            }

            tab == MenuHowToUse.MORE_MENU.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.HOME.value,
                    NativeScreenType.MORE_MENU_VIEW_MODE.value,
                    url
                )
            }

            tab == MenuHowToUse.PINCH_CLEAR.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.PINCLEAR.value,
                    url
                )
            }

            tab == MenuHowToUse.TARGET_ALERT.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.MEYASU_001.value,
                    url
                )
            }

            tab == MenuHowToUse.BASIC_HOME.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.BASIC_HOME.value,
                    url
                )
            }

            tab == MenuHowToUse.DORVELIN.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_006.value,
                    url
                )
            }

            tab == MenuHowToUse.DORVELIN_FIXED.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_FIXED.value,
                    url
                )
            }

            tab == MenuHowToUse.DORVELIN_VARIABLE.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_VARIABLE.value,
                    url
                )
            }

            tab == MenuHowToUse.HOME_009.value -> {
                currentActivity?.onTransition?.invoke(
                    TransitionMenuType.USER_GUIDE,
                    MenuContainer.HOME.value,
                    NativeScreenType.HOME_WEB_VIEW.value,
                    url
                )
            }

            // Both ids open the same tutorial screen. The id itself is passed as the tutorial
            // type, and the reading flag is set.
            tab == MenuHowToUse.MEYASU_INTRO.value || tab == MenuHowToUse.REAL_TIME_NOTICE.value -> {
                // Handle tutorial activity
                activity?.let { currentActivity ->
                    val intent = Intent(currentActivity, TutorialActivity::class.java).apply {
                        putExtra("key_is_from_reading", true)
                        putExtra("key_tutorial_type", tab)
                    }
                    currentActivity.startActivityForResult(intent, 5759)
                }
            }

            // Matched explicitly so the cover-page id takes no action.
            tab == MenuHowToUse.COVER_PAGE.value -> {

            }
        }
    }

    private fun onNavigateError(error: Throwable) {
        // Error handling could be added here if needed
    }

    /**
     * Runs once from onViewCreated after the flags are read. At that point the WebView has loaded
     * nothing, so updateNavButtonColors gives back and forward their 50% transparent tint.
     */
    private fun applyLayoutVisibility() {
        // Handle footer visibility
        view?.findViewById<LinearLayout>(R.id.llFooter)?.let { footer ->
            footer.handleVisibilityGone(showFooter)
        }

        // Handle header visibility
        view?.findViewById<LinearLayout>(R.id.llHeader)?.let { header ->
            header.handleVisibilityGone(showHeader)
        }
        updateNavButtonColors()
    }

    /**
     * Does nothing if the layout has no webViewEPOS.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String?) {
        val webView = view?.findViewById<WebView>(R.id.webViewEPOS)
        webView?.let { wv ->
            wv.settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // do not load http content into https pages

                // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it is expired and only goes
                // to the network when nothing is cached.
                if (coverPageMaPush) {
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                }
            }
            // Installed before the first load so that the very first page already goes through
            // WebClient's callbacks.
            wv.webViewClient = WebClient()

            // Seeded here so the open-browser button has a target before any page finishes.
            currentUrl = url
            // The first load is delegated to the base class via onPageLoaded.
            onPageLoaded(url)
        }
    }

    /**
     * The order of the checks decides the outcome. A blank URL shows an alert. A URL that fails
     * needProcess opens the common error screen. http URLs, URLs with "webview=false" and URLs
     * outside the own domain open in the external browser, and only the rest load here with basic
     * auth. Example: an own-domain https URL containing "webview=false" still goes to the browser.
     */
    private fun loadValidUrl(url: String?, webView: WebView?) {
        when {
            url.isNullOrBlank() -> {
                showErrorAlertOneButton(
                    title = getString(R.string.invalidUrlErrorTitle),
                    message = getString(R.string.invalidUrlErrorMessage),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }

            // Checked before the scheme tests, so an unprocessable http URL shows the error screen
            // rather than the browser.
            !url.needProcess() -> {
                // Perform Error Handling
                val errorDetailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                val intent = Intent(context, CommonErrorActivity::class.java).apply {
                    putExtra("KEY_LS_API_DETAIL_CODE", errorDetailCode)
                }
                startActivity(intent)
            }

            url.startsWith("http://") -> {
                context?.openBrowser(url)
            }

            url.contains("webview=false") -> {
                context?.openBrowser(url)
            }

            // Open URLs outside the app's own domain in the browser
            !url.isEposNetDomain(context) -> {
                context?.openBrowser(url)
            }

            else -> {
                // Does nothing when webView is null.
                webView?.loadUrlWithBasicAuth(url)
            }
        }
    }

    /**
     * Compares iconType with the enum ordinals. BACK and CLOSE show the image button with the
     * matching icon, and NONE hides both buttons. Any value that matches no ordinal, including
     * null, shows the text close button instead.
     */
    private fun setToolbarIcon(iconType: Int?) {
        when (iconType) {
            EWebViewToolbarIconClose.BACK.ordinal -> {
                requireView().findViewById<TextView>(R.id.tvToolbarClose).apply {
                    makeGone()
                }
                requireView().findViewById<ImageView>(R.id.imgToolbarClose).apply {
                    makeVisible()
                    setImageResource(R.drawable.ic_back_green)
                }
            }

            EWebViewToolbarIconClose.CLOSE.ordinal -> {
                requireView().findViewById<TextView>(R.id.tvToolbarClose).apply {
                    makeGone()
                }
                requireView().findViewById<ImageView>(R.id.imgToolbarClose).apply {
                    makeVisible()
                    setImageResource(R.drawable.ic_close_wv)
                }
            }

            EWebViewToolbarIconClose.NONE.ordinal -> {
                requireView().findViewById<TextView>(R.id.tvToolbarClose).apply {
                    makeGone()
                }
                requireView().findViewById<ImageView>(R.id.imgToolbarClose).apply {
                    makeInVisible()
                }
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvToolbarClose).apply {
                    makeVisible()
                }
                requireView().findViewById<ImageView>(R.id.imgToolbarClose).apply {
                    makeGone()
                }
            }
        }
    }

    /**
     * Tints each arrow with colorAllow when the WebView can move in that direction and with
     * colorAllowTransparent50 when it cannot. SRC_IN replaces the icon colour while keeping its
     * shape. It runs from applyLayoutVisibility and 300 ms after each page start.
     */
    private fun updateNavButtonColors() {
        val wv = view?.findViewById<WebView>(R.id.webViewEPOS)
        wv?.let {
            if (it.canGoBack()) {
                requireView().findViewById<ImageView>(R.id.imgEPOSWebViewBack).setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorAllow),
                    PorterDuff.Mode.SRC_IN
                )

            } else {
                requireView().findViewById<ImageView>(R.id.imgEPOSWebViewBack).setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorAllowTransparent50),
                    PorterDuff.Mode.SRC_IN
                )

            }
            if (it.canGoForward()) {
                requireView().findViewById<ImageView>(R.id.imgEPOSWebViewNext).setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorAllow),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                requireView().findViewById<ImageView>(R.id.imgEPOSWebViewNext).setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorAllowTransparent50),
                    PorterDuff.Mode.SRC_IN
                )
            }

        }
    }

    /**
     * Steps back through the WebView history. It does nothing on the first page.
     */
    override fun onBackNavigate() {
        val wv = requireView().findViewById<WebView>(R.id.webViewEPOS)
        if (wv.canGoBack()) {
            wv.goBack()
        }
    }

    /**
     * Reads the terms-of-use flag straight from the arguments rather than the field, and reports
     * the same screen name to Karte (with track2Ga off) and to Firebase Analytics separately.
     */
    override fun onBackStateChanged(isVisible: Boolean) {
        val arguments = arguments
        if (arguments != null) {
            val termsOfUseConfirm = arguments.getBoolean("KEY_IS_TERM_OF_USE_CONFIRM")
            if (termsOfUseConfirm) {
                // Check activated only for termsOfUseConfirm
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_ReadTermsOfUse",
                    "epos_lifeapp_利用規約",
                    track2Ga = false
                );
                FirebaseAnalyticsTracker.trackScreenView(
                    "epos_lifeapp_ReadTermsOfUse",
                    "epos_lifeapp_利用規約"
                );
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_epos_webview, container, false)
    }

    /**
     * Order matters here. viewModel is created first because WebClient and the lifecycle callbacks
     * use it. The arguments are read before applyLayoutVisibility and setupWebView, which depend
     * on the flags. The WebView is set up last, after the toolbar listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = InvitationDataSourceImpl(LocalRepository(requireContext()), EposRepository())

        arguments?.let {
            // getInt returns 0 when the key is absent.
            val iconCloseType = it.getInt("KEY_ICON_CLOSE_TYPE")
            setToolbarIcon(iconCloseType)

            url = it.getString("KEY_URL")
            showFooter = it.getBoolean("KEY_SHOW_FOOTER_BAR")
            showHeader = it.getBoolean("KEY_IS_SHOW_HEADER")
            termsOfUseConfirm = it.getBoolean("KEY_IS_TERM_OF_USE_CONFIRM")
            openFromCoverPage = it.getBoolean("KEY_OPEN_FROM_COVER_PAGE")
            coverPageMaPush = it.getBoolean("KEY_COVER_PAGE_MA_PUSH")
            skipTrackingWebView = it.getBoolean("KEY_IS_SKIP_TRACKING_WEB_VIEW")
            inviteWebView = it.getBoolean("KEY_IS_INVITE_WEB_VIEW")
        }

        applyLayoutVisibility()
        setupToolbarListeners()
        // The bold font is skipped only for one device, matched by model and manufacturer
        // together.
        if (!(Build.MODEL == "E2312" && Build.MANUFACTURER == "Sony")) {
            requireView().findViewById<TextView>(R.id.tvToolbarTitle).typeface = ResourcesCompat.getFont(requireContext(), R.font.noto_sans_cjkjp_bold)
        }

        setupWebView(url)
    }

    /**
     * Both close controls are throttled to one tap per 800 ms and lead to closeWebView. The
     * navigation buttons use the extension's default interval. Back and forward check
     * canGoBack/canGoForward first, so taps at either end of the history do nothing.
     */
    private fun setupToolbarListeners() {
        requireView().findViewById<TextView>(R.id.tvToolbarClose).onClickWithAvoidRapidAction(
            800
        ) {
            closeWebView()
        }

        requireView().findViewById<ImageView>(R.id.imgToolbarClose).onClickWithAvoidRapidAction(
            800
        ) {
            closeWebView()
        }

        requireView().findViewById<ImageView>(R.id.imgEPOSWebViewBack).onClickWithAvoidRapidAction {
            view?.findViewById<WebView>(R.id.webViewEPOS)?.let { webView ->
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.imgEPOSWebViewNext).onClickWithAvoidRapidAction {
            view?.findViewById<WebView>(R.id.webViewEPOS)?.let { webView ->
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }

        }

        requireView().findViewById<ImageView>(R.id.imgEPOSWebViewReload).onClickWithAvoidRapidAction {
            view?.findViewById<WebView>(R.id.webViewEPOS)?.reload()

        }

        requireView().findViewById<ImageView>(R.id.imgEPOSWebViewOpenBrowser).onClickWithAvoidRapidAction {
            // Falls back to the initial url while currentUrl is blank. The extra true argument is
            // passed only with currentUrl.
            if (currentUrl.isNullOrBlank()) {
                context?.openBrowser(url)
            } else {
                context?.openBrowser(currentUrl, true)
            }
        }
    }

    // Handles the current URL when a link was held back while opened from a cover page
    fun processPendingUrl() {
        // Does nothing unless shouldProcessUrl was set by a blocked cover-page navigation. It acts
        // on currentUrl, which setupWebView and onPageFinished keep up to date. App-link URLs go
        // to handleUrlLoad as if from a cover page, other valid URLs open in the current
        // QuestContainerFragment, and blank or unprocessable ones show the common error screen.
        if (shouldProcessUrl) {
            currentUrl?.let { url ->
                if (url.isNotBlank() && url.needProcess()) {
                    // Passing true stops handleUrlLoad from loading a "webview?url=" parameter in
                    // place.
                    if (url.startsWith("https://gw.applink.example/link/")) {
                        handleUrlLoad(url, Uri.parse(currentUrl), webView, true)
                    } else {
                        // Unlike openUrlInContainer, there is no fallback to BaseContainerFragment
                        // here. If the current fragment is not a QuestContainerFragment, only the
                        // cover page is hidden.
                        val originActivity = activity as? MainActivity
                        originActivity?.apply {
                            setCoverPageVisible(false)
                            (currentFragment as? QuestContainerFragment)?.apply {
                                openUrl(url, true)

                                if (originActivity.isOpenBrowser(url)) {
                                    val fragment = this.getCurrentFragment() as? QuestFragment
                                    fragment?.onOpenBrowser()
                                }
                            }
                        }
                    }
                } else {
                    // Perform Error Handling
                    val errorDetailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                    // The same error screen and detail code as the other invalid-URL paths in this
                    // class.
                    val intent = Intent(context, CommonErrorActivity::class.java).apply {
                        putExtra("KEY_LS_API_DETAIL_CODE", errorDetailCode)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Inner so it can read and write the fragment's fields and call its helpers.
     */
    inner class WebClient : WebViewClient() {

        /**
         * Records the finished URL, repeats the invite check if it is still pending, updates the
         * toolbar title and hides the progress bar.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            currentUrl = url

            checkUrlConnection()

            context?.let { ctx ->
                if (termsOfUseConfirm) {
                    // The terms-of-use screen gets a fixed title built from the app name instead
                    // of the page's own title.
                    this@EPOSWebViewFragment.view?.findViewById<TextView>(R.id.tvToolbarTitle)?.text = ctx.getString(
                        R.string.termsOfUseScreenTitle,
                        viewModel.getAppName()
                    )
                } else {
                    // Falls back to "" when the page has no title.
                    this@EPOSWebViewFragment.view?.findViewById<TextView>(R.id.tvToolbarTitle)?.text =
                        view?.title ?: ""
                }
            }

            this@EPOSWebViewFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeGone()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shown at every page start and hidden again in onPageFinished.
            this@EPOSWebViewFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.makeVisible()

            // The arrows are re-tinted 300 ms after the start. Posting through the progress bar
            // runs the update on the UI thread.
            this@EPOSWebViewFragment.view?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.postDelayed({
                updateNavButtonColors()
            }, 300)

            // Reports every page start to Karte, including redirects.
            KarteTracker.trackWebView(view);
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        /**
         * Returning true cancels the WebView's own load, and super returns false, which lets it
         * proceed. Cover-page mode always returns true except for redirects. Otherwise a valid URL
         * either leaves the app (scheme, http, "webview=false", foreign domain), goes to
         * handleUrlLoad, or stays here when it is on the own domain.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Null when the request is null, which then fails the validity checks below and leads
            // to the error screen.
            val url = request?.url?.toString()
            context?.let { ctx ->

                if (openFromCoverPage) {
                    // Cover-page mode: while the cover page shows something other than this
                    // fragment's url, navigations are held back instead of routed.
                    val currentTitle = findCurrentTitle()
                    if (currentTitle != this@EPOSWebViewFragment.url) {
                        // A missing isRedirect counts as a redirect. Example: a user tap
                        // (isRedirect false) stores true and is blocked for processPendingUrl,
                        // while a redirect stores false and is allowed to load.
                        shouldProcessUrl = !(request?.isRedirect ?: true)
                        webView = view
                        return !(request?.isRedirect ?: true)
                    }

                    if (!url.isNullOrBlank() && url.needProcess()) {
                        // Redirects of a valid URL load normally, even in cover-page mode.
                        if (request?.isRedirect == true){
                            return super.shouldOverrideUrlLoading(view, request)
                        }

                        if (url.isSchemePermitted()) {
                            // The lambda runs only if opening the scheme fails, and shows the
                            // invalid-URL alert.
                            ctx.openScheme(url) {
                                val errorMessage = getString(R.string.invalidUrlErrorMessage)
                                val errorTitle = getString(R.string.invalidUrlErrorTitle)
                                val closeButtonTitle = getString(R.string.errorAlertCloseTitle)
                                this@EPOSWebViewFragment.showErrorAlertOneButton(
                                    title = errorTitle,
                                    message = errorMessage,
                                    buttonText = closeButtonTitle
                                )
                            }
                            return true
                        }
                        if (url.startsWith("https://gw.applink.example/link/")) {
                            handleUrlLoad(url, request?.url, view, true)
                            return true
                        }
                        when {
                            // Under a notification list, the link opens in the grandparent
                            // container and the notification's cover page is hidden.
                            parentFragment is NotificationFragment -> {
                                // コンテナーに開く
                                (parentFragment?.parentFragment as? BaseContainerFragment)?.openWebView(url, true)

                                (parentFragment as? NotificationFragment)?.setCoverPageVisible(false)
                            }
                            // Any other parent inside MainActivity routes through
                            // openUrlInContainer. With neither parent type, the URL is swallowed.
                            activity is MainActivity -> {
                                openUrlInContainer(url)
                            }
                        }
                    } else {
                        // Perform Error Handling
                        val errorDetailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                        val intent = Intent(context, CommonErrorActivity::class.java).apply {
                            putExtra(
                                "KEY_LS_API_DETAIL_CODE",
                                errorDetailCode
                            )
                        }
                        startActivity(intent)
                    }
                    // Every cover-page case ends here except redirects, so the WebView never
                    // navigates on its own in this mode.
                    return true
                }

                // Normal mode. Each check below returns before the next, so the first matching
                // rule wins.
                if (!url.isNullOrBlank() && url.needProcess()) {

                    if (url.isSchemePermitted()) {
                        ctx.openScheme(url){
                            val errorMessage =
                                getString(R.string.invalidUrlErrorMessage)
                            val errorTitle =
                                getString(R.string.invalidUrlErrorTitle)
                            val closeButtonTitle =
                                getString(R.string.errorAlertCloseTitle)
                            this@EPOSWebViewFragment.showErrorAlertOneButton(
                                title = errorTitle,
                                message = errorMessage,
                                buttonText = closeButtonTitle
                            )
                        }
                        return true
                    }

                    // Plain http links are never loaded inside the WebView.
                    if (url.startsWith("http://")) {
                        ctx.openBrowser(url)
                        return true
                    }
                    // isFromCoverPage is false here, so a "webview?url=" link may load its
                    // parameter in place.
                    if (url.startsWith("https://gw.applink.example/link/")) {
                        handleUrlLoad(url, request?.url, view, false)
                        return true
                    }

                    if (url.contains("webview=false")) {
                        ctx.openBrowser(url)
                        return true
                    }

                    // Check whether the URL belongs to the app's own domain
                    if (!url.isEposNetDomain(ctx)) {
                        // Exception for the LS domain: a URL containing its own domain followed by
                        // "/content" loads inside the WebView. Other LS URLs go to the browser.
                        if (url.isLsDomain()){
                            if (url.contains(url.getUrlDomain() + "/content")) {
                                return super.shouldOverrideUrlLoading(view, request)
                            }
                        }

                        ctx.openBrowser(url)
                        return true
                    }
                    // Allow for the app's own domain
                    return super.shouldOverrideUrlLoading(view, request)
                } else {
                    // Perform Error Handling
                    val errorDetailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                    val intent = Intent(context, CommonErrorActivity::class.java).apply {
                        putExtra("KEY_LS_API_DETAIL_CODE", errorDetailCode)
                    }
                    startActivity(intent)
                }
            }
            // Reached when the fragment has no context or after the error screen was started, and
            // in both cases the WebView load is cancelled.
            return true
        }
    }

    /**
     * create() is the way these options reach the fragment. Every key is always written, so
     * onViewCreated reads explicit values, and a null url is stored as-is.
     */
    companion object Factory {
        /**
         * Defaults: the close icon, header and footer shown, and every other mode off.
         */
        fun create(
            url: String?,
            iconCloseType: Int = EWebViewToolbarIconClose.CLOSE.ordinal,
            showFooter: Boolean = true,
            showHeader: Boolean = true,
            termsOfUseConfirm: Boolean = false,
            openFromCoverPage: Boolean = false,
            coverPageMaPush: Boolean = false,
            skipTrackingWebView: Boolean = false,
            inviteWebView: Boolean = false
        ): EPOSWebViewFragment {
            val fragment = EPOSWebViewFragment()
            val arguments = Bundle().apply {
                putString("KEY_URL", url)
                putInt("KEY_ICON_CLOSE_TYPE", iconCloseType)
                putBoolean("KEY_SHOW_FOOTER_BAR", showFooter)
                putBoolean("KEY_IS_TERM_OF_USE_CONFIRM", termsOfUseConfirm)
                putBoolean("KEY_IS_SHOW_HEADER", showHeader)
                putBoolean("KEY_OPEN_FROM_COVER_PAGE", openFromCoverPage)
                putBoolean("KEY_COVER_PAGE_MA_PUSH", coverPageMaPush)
                putBoolean("KEY_IS_SKIP_TRACKING_WEB_VIEW", skipTrackingWebView)
                putBoolean("KEY_IS_INVITE_WEB_VIEW", inviteWebView)

            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun refreshOnResume() {

    }

    /**
     * While the initial url contains the special gift URL, FLAG_SECURE stops screenshots and keeps
     * the window out of screen recordings. onPause clears it, so the protection lasts only while
     * this fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        val keywordUrl = viewModel.getSpecialGiftUrl()

        if (keywordUrl != null) {
            // Checks the initial url, not currentUrl, so later navigation inside the WebView does
            // not change the decision.
            if (this.url?.contains(keywordUrl) == true) {
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Mirrors onResume: the flag is cleared under the same condition it was set, so other screens
     * are not left protected.
     */
    override fun onPause() {
        super.onPause()
        val keywordUrl = viewModel.getSpecialGiftUrl()

        if (keywordUrl != null) {
            if (this.url?.contains(keywordUrl) == true) {
                activity?.window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
    }
}
