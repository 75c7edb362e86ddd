/*
 * Shows the invoice payment top screen: a header, a barcode button and a WebView that loads the
 * shop list page taken from the tutorial data source. onCreateView inflates the layout.
 * onViewCreated subscribes to the loading stream, then calls setupHeader, which schedules the
 * tutorial or cover-page check 200 ms later, and setupViews, which wires the click handlers to the
 * parent InvoiceContainerFragment and configures the WebView. Links tapped in the page go through
 * PaymentWebClient.shouldOverrideUrlLoading, which sends each URL to the external browser, an app
 * scheme, in-app navigation via navigateMenuLink, or back to the WebView. View lookups share a
 * cache that onDestroyView clears, along with the loading subscription.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.top

import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.core.widget.ContentLoadingProgressBar
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getUrlDomain
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.isSchemePermitted
import jp.co.minetro.epossupportapp.extension.isSkipDeepLinkInApp
import jp.co.minetro.epossupportapp.extension.loadUrlWithBasicAuth
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openScheme
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import jp.co.minetro.epossupportapp.ui.widget.InvoiceHeaderView
import tutorial6.TutorialDataSourceImpl
import tutorial6.TutorialDataSource2

class InvoicePaymentTopFragment : BaseWebViewFragment() {

    /**
     * The left arrow appears only when the grandparent fragment is the user history container,
     * meaning this screen was pushed from user history; otherwise no navigation icon is shown.
     */
    override fun getNavigationType(): NavigationType {
        return if (isParentUserHistory()) NavigationType.ARROW_LEFT else NavigationType.NONE
    }

    /**
     * Opts in to the base class's basic-auth handling for the WebView.
     */
    override fun useBasicAuth(): Boolean = true

    /**
     * Only valid while the view exists: a null lookup cannot be cast to the non-null WebView, so
     * the cast throws.
     */
    override fun getWebView(): WebView = findViewCached(R.id.webViewInvoiceTop) as WebView

    /**
     * Nothing reloads on resume here; the tutorial status is refreshed through the activity resume
     * callback registered in setupViews instead.
     */
    override fun refreshOnResume() = Unit

    /**
     * Records the screen view every time the fragment becomes visible again on the back stack;
     * becoming hidden records nothing.
     */
    override fun onBackStateChanged(hidden: Boolean) {
        if (!hidden) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_invoice_Start",
                "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u8d77\u52d5"
            )
        }
    }

    /**
     * Lazy because requireContext throws before the fragment is attached; the first access happens
     * in onViewCreated, when a context is guaranteed.
     */
    private val viewModel: TutorialDataSource2 by lazy {
        TutorialDataSourceImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    companion object {
        fun create(): InvoicePaymentTopFragment {
            return InvoicePaymentTopFragment()
        }
    }

    /**
     * Holds the disposer for the loading subscription so onDestroyView can release it. It is null
     * whenever no view exists.
     */
    private var disposeLoading: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each loading emission is delivered on the UI thread and passed straight to the activity
        // flag, so the flag follows the data source's loading state.
        val loadingSubscription = viewModel.loading.observeOnUiThread().subscribe { loading ->
            setActivityFlag(loading)
        }
        disposeLoading = { loadingSubscription.dispose() }
        setupHeader()
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_invoice_top, container, false)
    }

    /**
     * Keyed by view id. Entries point into the current view hierarchy, so the map must be emptied
     * when the view is destroyed; otherwise it would return views from a dead layout.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun findViewCached(id: Int): View? {
        // Only non-null results are stored. A missing id is searched for again on every call and
        // yields null while no view exists.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * The subscription is disposed so that loading events no longer reach setActivityFlag once the
     * view is gone. The cache is cleared so a recreated view is looked up fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposeLoading?.invoke()
        disposeLoading = null
        viewCache.clear()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupViews() {
        (findViewCached(R.id.btnBarcodeReadingStart) as Button).disableMultipleClick {
            val fragment = this@InvoicePaymentTopFragment.parentFragment as? InvoiceContainerFragment
            fragment?.showBarcodeFragment()
        }

        (findViewCached(R.id.view_invoice_header) as InvoiceHeaderView).onGuideClickListener = {
            val fragment = this@InvoicePaymentTopFragment.parentFragment as? InvoiceContainerFragment
            fragment?.showPaymentSetting()
        }
        (findViewCached(R.id.view_invoice_header) as InvoiceHeaderView).onUsageHistoryClickListener = {
            val fragment = this@InvoicePaymentTopFragment.parentFragment as? InvoiceContainerFragment
            fragment?.showPaymentInfo()
        }
        (findViewCached(R.id.view_invoice_header) as InvoiceHeaderView?)?.onBackClickListener = {
            (parentFragment?.parentFragment as? BaseContainerFragment)?.popChildFragment()
        }

        (activity as? MainActivity)?.setOnResumeCallback {
            // Every time MainActivity resumes, the tutorial status is re-requested from the
            // server.
            observeTutorialSetting()
        }

        // The nullable cast means the whole WebView setup, including the error fallback, is
        // skipped if the view is missing.
        val webView = findViewCached(R.id.webViewInvoiceTop) as WebView?
        webView?.let {
            it.settings.javaScriptEnabled = true
            it.settings.builtInZoomControls = true
            it.settings.displayZoomControls = false
            // The client keeps this WebView and this fragment so it can open browsers, start
            // activities and toggle the progress bar.
            it.webViewClient = PaymentWebClient(it, this)
            val shopListPageUrl = viewModel.shopListPageUrl
            // The page loads only for a non-empty URL that passes needProcess. A null or empty URL
            // instead opens the common error screen with the 5030 detail code, and the WebView
            // stays blank.
            if (!shopListPageUrl.isNullOrEmpty() && (shopListPageUrl.needProcess())) {
                loadUrl(viewModel.shopListPageUrl)
            } else {
                val intent = Intent(it.context, CommonErrorActivity::class.java)
                intent.putExtra(
                    "KEY_LS_API_DETAIL_CODE",
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                )
                startActivity(intent)
            }
        }
    }

    /**
     * The back image follows the same rule as getNavigationType, so the header and toolbar agree
     * on whether back navigation is offered.
     */
    private fun setupHeader() {
        (findViewCached(R.id.view_invoice_header) as InvoiceHeaderView)
            .setImgBackVisibility(isParentUserHistory())
        // The tutorial check is deferred by 200 ms on the main thread rather than run during view
        // creation.
        Handler(Looper.getMainLooper())
            .postDelayed({ startInvoiceScreen() }, 200L)
    }

    private fun startInvoiceScreen() {
        // Both branches record the same screen view; only the tutorial branch also asks
        // MainActivity to show a single cover page built from tutorialUrl.
        if (viewModel.shouldShowTutorial()) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_invoice_Start",
                "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u8d77\u52d5"
            )
            (activity as? MainActivity)?.showCoverPages(
                arrayListOf(
                    CoverPageInfo(viewModel.tutorialUrl)
                ),
                true,
                false
            )
        } else {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_invoice_Start",
                "epos_lifeapp_\u8acb\u6c42\u66f8\u6255\u3044_\u8d77\u52d5"
            )
        }
    }

    /**
     * True only when the fragment two levels up is a UserHistoryContainerFragment; a null parent
     * at either level gives false.
     */
    private fun isParentUserHistory() =
        parentFragment?.parentFragment is UserHistoryContainerFragment


    /**
     * Web client for handling url loading
     */
    private class PaymentWebClient(
        private val webView: WebView,
        private val fragment: InvoicePaymentTopFragment
    ) : WebViewClient() {

        /**
         * The progress bar is hidden when a page finishes and shown again in onPageStarted, so it
         * is visible exactly while a load is in flight.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            (fragment.findViewCached(R.id.progressbar_shop_list_screen) as ContentLoadingProgressBar?)?.makeGone()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            (fragment.findViewCached(R.id.progressbar_shop_list_screen) as ContentLoadingProgressBar?)?.makeVisible()
            // Every page start, including redirects and in-app navigations, is reported to the
            // analytics tracker.
            KarteTracker.trackWebView(view)
        }

        /**
         * Cases when we should override the url loading
         * External url
         * Invalid url
         * Deep link
         *
         * @param view WebView
         * @param request WebResourceRequest
         * @return boolean
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A missing or blank URL opens the common error screen and returns true, so the
            // WebView does not attempt the load.
            val url = request?.url?.toString()
            if (url.isNullOrBlank()) {
                val intent = Intent(webView.context, CommonErrorActivity::class.java)
                intent.putExtra(
                    "KEY_LS_API_DETAIL_CODE",
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                )
                fragment.startActivity(intent)
                return true
            }

            return when {
                url.startsWith("http://") -> {
                    webView.context?.openBrowser(url)
                    true
                }
                url.isSchemePermitted() -> {
                    // If the scheme cannot be opened, the fallback block shows a one-button
                    // invalid-URL alert.
                    webView.context.openScheme(url) {
                        val errorMsg = fragment.getString(R.string.invalidUrlErrorMessage)
                        val title = fragment.getString(R.string.invalidUrlErrorTitle)
                        val cancel = fragment.getString(R.string.errorAlertCloseTitle)
                        fragment.showErrorAlertOneButton(title, errorMsg, buttonText = cancel)
                    }
                    true
                }
                url.startsWith("https://deeplink.example/link/") -> {
                    // The deep link is handled in-app only when the host is MainActivity and
                    // isSkipDeepLinkInApp returns false. The last path segment becomes the menu
                    // key and the url query parameter becomes the data; for example, a path ending
                    // in /link/abc with ?url=x gives key abc and data x.
                    if (fragment.activity is MainActivity
                        && webView.context?.isSkipDeepLinkInApp(url) == false) {
                        val key =
                            (request?.url?.pathSegments?.lastOrNull()) ?: ""
                        val data = request?.url?.getQueryParameter("url") ?: ""
                        fragment.navigateMenuLink(key, data)
                        // An optional backurl is reloaded in this WebView, with basic auth, only
                        // when it is https and on the card's own domain; any other backurl opens
                        // in the external browser.
                        val backUrl = request?.url?.getQueryParameter("backurl")
                        backUrl?.let {
                            if (it.startsWith("https://") && it.isEposNetDomain(webView.context)) {
                                view?.loadUrlWithBasicAuth(it, true)
                            } else {
                                webView.context?.openBrowser(it)
                            }
                        }
                        return true
                    }
                    // Otherwise the app is restarted through SplashActivity with the deep link as
                    // intent data, and finishAffinity closes the activities in this task.
                    val intent = Intent(fragment.requireContext(), SplashActivity::class.java)
                    intent.data = Uri.parse(url)
                    fragment.startActivityForResult(intent, 9463)
                    fragment.activity?.finishAffinity()
                    true
                }
                // urls flagged with webview=false : open new page externally
                url.contains("webview=false") -> {
                    webView.context?.openBrowser(url)
                    true
                }
                // not from epos : open new page externally
                !url.isEposNetDomain(webView.context) -> {
                    // A non-card domain stays in the WebView only when it is an LS domain whose
                    // URL contains its own domain followed by /content; every other outside URL
                    // opens externally.
                    if (url.isLsDomain() && url.contains("${url.getUrlDomain()}/content")) {
                        super.shouldOverrideUrlLoading(view, request)
                    } else {
                        webView.context?.openBrowser(url)
                        true
                    }
                }
                else -> {
                    // The default WebViewClient returns false, so URLs on the card's own domain
                    // load inside the WebView.
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    /**
     * Maps a deep-link key to a MainActivity callback, a tutorial screen or a native transition;
     * unknown keys and the cover page do nothing. Whatever the key, this fragment is popped from
     * its parent container afterwards.
     */
    private fun navigateMenuLink(key: String, data: String) {
        (activity as? MainActivity).also { mActivity ->
            when (key) {
                // EPOS_PAY and the keys in the next group reach the same card-action callback with
                // the key string itself; all are null-safe when the activity is not MainActivity.
                MenuHowToUse.EPOS_PAY.value -> {
                    mActivity?.onCardAction?.invoke(MenuHowToUse.EPOS_PAY.value)
                }
                MenuHowToUse.BORROW_RETURN.value,
                MenuHowToUse.OTOKU.value,
                MenuHowToUse.GAME.value,
                MenuHowToUse.LORLEVIO.value,
                MenuHowToUse.NOTICE_INFO.value,
                MenuHowToUse.SETTING.value,
                MenuHowToUse.HOME.value,
                MenuHowToUse.MY_EPOS.value,
                MenuHowToUse.INVOICE.value,
                MenuHowToUse.DIGITAL_CARD.value ->
                    mActivity?.onCardAction?.invoke(key)
                // These keys open TutorialActivity with the key as the tutorial type and a flag
                // marking the launch as coming from this reading flow.
                MenuHowToUse.MEYASU_INTRO.value,
                MenuHowToUse.REAL_TIME_NOTICE.value ->
                    Intent(requireContext(), TutorialActivity::class.java)
                        .apply {
                            putExtra("key_is_from_reading", true)
                            putExtra("key_tutorial_type", key)
                        }.also { intent -> startActivityForResult(intent, 9463) }
                // The remaining keys call the transition callback with a target container, a
                // native screen id and the data from the url query parameter.
                MenuHowToUse.USER_HISTORY.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.USER_HISTORY_001.value, data)
                MenuHowToUse.QUEST_LIST.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.HOME.value, NativeScreenType.QUEST_LIST.value, data)
                MenuHowToUse.MORE_MENU.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.HOME.value, NativeScreenType.MORE_MENU_VIEW_MODE.value, data)
                MenuHowToUse.PINCH_CLEAR.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.PINCLEAR.value, data)
                MenuHowToUse.TARGET_ALERT.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.MEYASU_001.value, data)
                MenuHowToUse.BASIC_HOME.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.BASIC_HOME.value, data)
                MenuHowToUse.DORVELIN.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.DORVELIN_006.value, data)
                MenuHowToUse.DORVELIN_FIXED.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.DORVELIN_FIXED.value, data)
                MenuHowToUse.DORVELIN_VARIABLE.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.USER_HISTORY.value, NativeScreenType.DORVELIN_VARIABLE.value, data)
                MenuHowToUse.HOME_009.value ->
                    mActivity?.onTransition?.invoke(TransitionMenuType.USER_GUIDE, MenuContainer.HOME.value, NativeScreenType.HOME_WEB_VIEW.value, data)
                MenuHowToUse.COVER_PAGE.value -> {
                    // the cover page needs no navigation here
                }
            }
        }
        (parentFragment as? BaseContainerFragment)?.popChildFragment()
    }

    /**
     * Results go to handleTutorialSetting and failures go to showApiError, both on the UI thread.
     */
    private fun observeTutorialSetting() {
        viewModel.updateTutorialStatus()
            .observeOnUiThread()
            .subscribe(::handleTutorialSetting, ::showApiError)
    }

    /**
     * Only ApiException errors produce an alert; any other Throwable is ignored. The title is
     * hidden when the activity classifies the code as a no-network error.
     */
    private fun showApiError(error: Throwable) {
        (error as? ApiException)?.let { apiException ->
            showErrorAlertOneButton(
                message = apiException.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false
            )
        }
    }

    /**
     * Success hides the cover page. Failure shows the activity's error dialog, whose trailing
     * block shows a one-button alert with the same message. Any other result code leaves the
     * screen unchanged.
     */
    private fun handleTutorialSetting(response: TutorialSettingResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                (activity as? MainActivity)?.setCoverPageVisible(false)
            }
            ApiResultStatus.FAILURE.code -> (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = this@InvoicePaymentTopFragment.getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

}
