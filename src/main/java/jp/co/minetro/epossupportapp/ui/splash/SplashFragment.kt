/*
 * Runs the app's startup screen. It saves launch data from the push or deep-link intent, then
 * follows one of three paths: a re-login deep link goes straight to login; a launch with push data
 * (and an app flag that is not false) checks the session; any other launch checks the version and
 * then the login status. Network calls are Rx streams observed on the UI thread, and each handler
 * either starts the next call or shows an error dialog whose button leads to the
 * finish-application alert. A progress bar fed by the presenter's pending count starts navigation
 * when it reaches its max. Lifecycle order matters: onCreate may reset presenter state,
 * onCreateView saves launch info, and onViewCreated opens trace spans and starts the requests.
 */
package jp.co.minetro.epossupportapp.ui.splash

import io.reactivex.disposables.CompositeDisposable
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkDefinitions
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.ProcessingType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.PriteRixErrorDetailCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckSessionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushTapResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.removeAllCookies
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.webview.BaseWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import app.main.AppSession
import app.main.StartupPresenterImpl
import net.lingala.zip4j.exception.ZipException
import app.perf.ResultStatus
import app.perf.StartupTracer

/**
 * StartUpPage
 */
class SplashFragment : BaseWebViewFragment() {

    /**
     * Builds the presenter on first read. requireContext() throws if the fragment is detached, so
     * the first read must come no earlier than onCreate; every read in this class happens from
     * onCreate onward.
     */
    private val viewModelLazy: Lazy<Any?> = lazy {
        val eposRepository = EposRepository()
        val localRepository = LocalRepository(requireContext())
        StartupPresenterImpl(eposRepository, localRepository)
    }

    /**
     * Casts the lazily built presenter to AppSession on every read. The cast throws
     * ClassCastException if the presenter does not implement that type.
     */
    private val viewModel: AppSession
        get() = viewModelLazy.value as AppSession
    /**
     * Holds subscriptions tied to the fragment's whole life; only the login-status fetch from
     * onVersionInfoSuccess is added here. It is cleared in onDestroy, in handleErrorObject and at
     * the start of gotoNextAfterSplash.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the three presenter stream subscriptions made in onViewCreated. onDestroyView clears
     * them, so their callbacks stop reaching a view that no longer exists.
     */
    private val viewDisposables = CompositeDisposable()


    /**
     * Gives the base fragment the caching WebView from this layout. requireView() throws before
     * onCreateView returns or after the view is destroyed.
     */
    override fun getWebView(): WebView {
        return requireView().findViewById(R.id.wVCaching)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens two spans. startup-process covers the API sequence and splash-process lasts until
        // navigation. The handlers below set a "result" attribute on the span before stopping it.
        StartupTracer.startTrace("startup-process")
        StartupTracer.startTrace("splash-process")
        // Stores on the startup span, as the string "true" or "false", whether the presenter
        // reports that a UUID already exists.
        StartupTracer.setTraceAttribute("startup-process", "create_uuid_udid", viewModel.isExistUUID().toString())
        // Sends the device UUID to both analytics trackers, so later events from this run are tied
        // to the device.
        KarteTracker.setUserAttributes(mapOf("uuid" to viewModel.getDeviceUUID()))
        FirebaseAnalyticsTracker.setUserProperties(viewModel.getDeviceUUID())

        // Each URL emitted by the presenter is loaded into the hidden WebView through loadWebUrl.
        // That WebView's client clears push state when a load finishes or fails.
        viewDisposables.add(viewModel.observeScrambledNumber().observeOnUiThread()
            .subscribe { url ->
                loadWebUrl(url)
            })
        // Presenter-level errors close both spans as errors and show the backend error dialog
        // through handleErrorObject.
        viewDisposables.add(viewModel.observeError().observeOnUiThread()
            .subscribe({
                handleErrorObject(it)
            }, {
            }))
        // Each pending-count value becomes the bar's progress. Navigation starts only when a value
        // equals the bar's max exactly. For example, with a max of 100, the value 100 navigates,
        // while 99 or any value above 100 does not.
        viewDisposables.add(viewModel.getPendingCount().observeOnUiThread()
            .subscribe({ progress ->
                view?.findViewById<ProgressBar>(R.id.progress)?.progress = progress
                if (progress == requireView().findViewById<ProgressBar>(R.id.progress).max) {
                    navigateToNextScreenAfterSplash()
                }
            }, {
            }))

        // Re-login deep link with the app flag true: both spans close as success and no startup
        // API runs. Session data is cleared only for this link type, login opens, and
        // finishAffinity closes this activity and those below it. Clearing the intent's data and
        // extras keeps the same link from being handled again if the intent is read later.
        val activity = activity as? SplashActivity?
        if (activity?.isReLoginLink() == true && (this.activity as? BaseActivity)?.getAppFlag() == true) {
            StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.SUCCESS.result)
            StartupTracer.setTraceAttribute("splash-process", "result", ResultStatus.SUCCESS.result)
            StartupTracer.stopTrace("startup-process")
            StartupTracer.stopTrace("splash-process")
            clearSessionIfNeeded()
            startActivityWithPushData(LoginActivity::class.java)
            this.activity?.intent?.data = null
            this.activity?.intent?.extras?.clear()
            this.activity?.finishAffinity()
        } else {
            // The session-check path needs an app flag that is true or unknown (a null flag when
            // the host is not a BaseActivity), plus both a push type and a notification ID. Every
            // other launch takes the version-check path below.
            if ((this.activity as? BaseActivity)?.getAppFlag() != false &&
                (this.activity as? BaseActivity)?.hasKartePushTypeAndNotificationId() == true
            ) {
                // A logged-in user who opens a push with a push type, outside the app's own
                // scheme, is marked as coming from home before the session check.
                if ((this.activity as? BaseActivity)?.hasKartePushType() == true && viewModel.isLoggedIn()) {
                    if ((this.activity as? BaseActivity)?.isEposSupportScheme() == false) {
                        viewModel.setFromHome(true)
                    }
                }
                // 1.API call StartUp/CheckSession
                viewModel.fetchCheckSession().observeOnUiThread()
                    .subscribe({ checkSessionResponse ->
                        handleCheckSessionResponse(checkSessionResponse)
                    }, {
                        onCheckSessionError(it)
                    })

            } else {
                // Version path: opens the common_startup_4 span, which onVersionInfoSuccess stops.
                // finishLogin runs before the version request is made.
                StartupTracer.startTrace("common_startup_4")
                viewModel.finishLogin()
                viewModel.getVersionInfoAcquisition().observeOnUiThread()
                    .subscribe({ versionInfoResponse ->
                        onVersionInfoSuccess(versionInfoResponse)
                    }, {
                        onVersionInfoError(it)
                    })
            }
        }
    }


    /**
     * Navigate to next screen after splash state
     * */
    private fun navigateToNextScreenAfterSplash() {
        // Reached when the pending count hits max. It closes the splash span as success, then
        // picks the next screen. No-login deep links go to the join-complete check or to the
        // PriteRix screen and return early. Otherwise, an existing session shows the terms of use,
        // and no session goes to login.
        StartupTracer.setTraceAttribute("splash-process", "result", ResultStatus.SUCCESS.result)
        StartupTracer.stopTrace("splash-process")
        val activity = activity as? SplashActivity?
        if (activity?.isNoLoginDeeplink() == true) {
            if (activity.isJoinCompleteLink()) {
                handleDeepLinkForJoinCompletedScreen(
                    activity.getQueryParameterValue(DigitalDeeplinkDefinitions.UUID.value),
                    activity.getQueryParameterValue(DigitalDeeplinkDefinitions.SCRCPT_NUM.value)
                )
            } else {
                // Other no-login deep links open the PriteRix screen. The splash activity is not
                // finished on this branch; only its intent's data and extras are cleared.
                activity.startActivityWithPushData(PriteRixActivity::class.java)
                activity.apply {
                    intent?.data = null
                    intent?.extras?.clear()
                }
            }
            return
        }
        val splashActivity: SplashActivity? = this.activity as? SplashActivity
        if (splashActivity != null) {
            // With a session, the push payload is written into the splash activity's own intent
            // before showTermsOfUse, so whatever reads that intent next gets it. A logged-out user
            // outside cover-page test mode gets cover-page info under key_pus_cover_page; everyone
            // else gets the notification info under "url".
            if (viewModel.isExistSession()) {
                splashActivity.getIntent().apply {
                    if (!viewModel.isLoggedIn() &&
                        (this@SplashFragment.activity as? BaseActivity)?.isCoverPageTest() != true
                    ) {
                        putExtra("key_pus_cover_page", viewModel.getPushCoverPageInfo())
                    } else putExtra("url", viewModel.getNotificationInfo())
                }
                splashActivity.showTermsOfUse()
            } else {
                // Without a session, login starts with the same cover-page-or-url rule. The data
                // URI is nulled and the extras are replaced with an empty bundle before finish(),
                // which closes only this activity.
                clearSessionIfNeeded()
                startActivityWithPushData(LoginActivity::class.java) {
                    if (!viewModel.isLoggedIn() &&
                        (this@SplashFragment.activity as? BaseActivity)?.isCoverPageTest() != true
                    ) {
                        putExtra("key_pus_cover_page", viewModel.getPushCoverPageInfo())
                    } else putExtra("url", viewModel.getNotificationInfo())
                }
                this.activity?.intent?.data = null
                this.activity?.intent?.replaceExtras(Bundle())
                this.activity?.finish()
            }
        }
    }

    /**
     * Navigate to Main screen with the cover page or the notification url.
     * */
    private fun navigateToMainScreen() {
        // Applies the same extra rule as the login and terms branches: cover-page info for a
        // logged-out user outside test mode, otherwise the notification info. finishAffinity then
        // closes this activity and those below it in the task.
        startActivityWithPushData(MainActivity::class.java) {
            if (!viewModel.isLoggedIn() && (activity as? BaseActivity)?.isCoverPageTest() != true) {
                putExtra("key_pus_cover_page", viewModel.getPushCoverPageInfo())
            } else putExtra("url", viewModel.getNotificationInfo())
        }
        activity?.intent?.data = null
        activity?.intent?.replaceExtras(Bundle())
        activity?.finishAffinity()
    }

    /**
     * handle to push tap response on next screen after splash state
     * @param pushTapResponse it is push tap response model.
     * @param isSetLaunchApp it is used for setting launch app or not.
     * */
    private fun handlePushTapResponse(pushTapResponse: PushTapResponse, isSetLaunchApp: Boolean = false) {
        // A success result and the detail codes 5035 and 5036 are handled the same way. With
        // isSetLaunchApp, the login status is acquired; otherwise the common initial process
        // starts. Any other result starts nothing more here. isSetLaunchApp is true only when
        // called from the failed-session branch of handleCheckSessionResponse.
        if (pushTapResponse.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            if (isSetLaunchApp) {
                viewModel.acquireLoginStatus().observeOnUiThread()
                    .subscribe({ loginStatus ->
                        handleLoginStatusAcquisition(loginStatus)
                    }, {
                        retrieveError(it)
                    })
            } else {
                startLaunchApplication()
            }
        } else if (pushTapResponse.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code ||
            pushTapResponse.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code
        ) {
            if (isSetLaunchApp) {
                viewModel.acquireLoginStatus().observeOnUiThread()
                    .subscribe({ loginStatus ->
                        handleLoginStatusAcquisition(loginStatus)
                    }, {
                        retrieveError(it)
                    })
            } else {
                startLaunchApplication()
            }
        }
    }

    /**
     * Navigate to next screen with notification from app of loged-in or it's first activity launch
     * */
    private fun startLaunchApplication() {
        // Opens the home-init-onlyhome-mode span and requests the common initial process.
        // handleCommonInitialProcessResponse then moves on to gotoNextAfterSplash or to a
        // cover-page fetch.
        StartupTracer.startTrace("home-init-onlyhome-mode")
        viewModel.fetchCommonInitialProcess().observeOnUiThread()
            .subscribe({ initialResponse ->
                handleCommonInitialProcessResponse(initialResponse)
            }, {
                retrieveError(it)
            })
    }

    /**
     * Handle retrieve error
     * */
    private fun retrieveError(e: Throwable) {
        // An ApiException shows its message, with the title hidden when isNoNetworkError accepts
        // its code. A ZipException shows its type name. Both dialogs lead to the
        // finish-application alert. Other throwable types show nothing.
        if (e is ApiException) {
            showErrorAlertOneButton(
                message = e.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false,
            ) {
                (activity as? BaseActivity)?.showAlertFinishApplication()
            }
        } else if (e is ZipException) {
            showErrorAlertOneButton(message = e.type.name) {
                (activity as? BaseActivity)?.showAlertFinishApplication()
            }
        }
    }

    /**
     * Navigate to next screen.
     * Screen after splash in naviagation flow we are navigation to Home.
     * */
    private fun gotoNextAfterSplash() {
        (activity as? BaseActivity)?.let { baseActivity ->
            disposables.clear()
            // disposables is cleared first, which cancels any pending login-status fetch before a
            // screen is started. The bar is then set to its max to show completion.
            view?.findViewById<ProgressBar>(R.id.progress)?.progress =
                requireView().findViewById<ProgressBar>(R.id.progress).max
            // Only launches with a push type and a notification ID start a screen here. For other
            // launches, this method only closes the splash span.
            if (baseActivity.hasKartePushTypeAndNotificationId()) {
                // Counts the path segments of the launch URI; a missing URI counts as 0. For
                // example, a path of /a/b gives 2 and takes the branch below outside cover-page
                // test mode, while /a gives 1 and goes to navigateToMainScreen.
                val size = baseActivity.intent.data?.pathSegments?.size ?: 0
                if (size > 1 && baseActivity.isCoverPageTest().not()) {
                    // Without biometrics, the tutorial opens with cover-page info. With
                    // biometrics, no-login deep links are routed as in
                    // navigateToNextScreenAfterSplash, and everything else opens the main screen
                    // with cover-page info.
                    if (viewModel.isBiometricEnabled().not()) {
                        startActivityWithPushData(TutorialActivity::class.java) {
                            putExtra("key_pus_cover_page", viewModel.getPushCoverPageInfo())
                        }
                        activity?.intent?.data = null
                        activity?.intent?.extras?.clear()
                    } else {
                        val splashActivity: SplashActivity? = activity as? SplashActivity
                        if (splashActivity?.isNoLoginDeeplink() == true) {
                            if (splashActivity.isJoinCompleteLink()) {
                                handleDeepLinkForJoinCompletedScreen(
                                    splashActivity.getQueryParameterValue(DigitalDeeplinkDefinitions.UUID.value),
                                    splashActivity.getQueryParameterValue(DigitalDeeplinkDefinitions.SCRCPT_NUM.value)
                                )
                            } else {
                                splashActivity.startActivityWithPushData(PriteRixActivity::class.java)
                                splashActivity.apply {
                                    intent?.data = null
                                    intent?.extras?.clear()
                                }
                            }
                            // This return leaves gotoNextAfterSplash itself, because let is
                            // inline. It therefore skips finishAffinity and the splash span close
                            // below.
                            return
                        }
                        startActivityWithPushData(MainActivity::class.java) {
                            putExtra("key_pus_cover_page", viewModel.getPushCoverPageInfo())
                        }
                        activity?.intent?.data = null
                        activity?.intent?.extras?.clear()
                    }
                } else navigateToMainScreen()
                // Closes this activity and those below it after whichever screen above was
                // started, including the tutorial.
                activity?.finishAffinity()
            }
            StartupTracer.setTraceAttribute("splash-process", "result", ResultStatus.SUCCESS.result)
            StartupTracer.stopTrace("splash-process")
        }
    }

    /**
     * Handle Common Initial Process response.
     * @param commonInitialProcessResponse it is model for Common Initial Process response.
     * */
    private fun handleCommonInitialProcessResponse(commonInitialProcessResponse: CommonInitialProcessResponse) {
        // On success, a logged-out user launched with a push type and notification ID first
        // fetches the push cover page; all other users go straight to gotoNextAfterSplash. On
        // failure, showErrorDialog receives the detail code and message, and its callback shows a
        // close-titled alert that leads to the finish alert.
        if (commonInitialProcessResponse.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            (activity as? BaseActivity)?.let {
                if (it.hasKartePushTypeAndNotificationId()) {
                    if (viewModel.isLoggedIn()) {
                        gotoNextAfterSplash()
                    } else viewModel.fetchPushCoverPage().observeOnUiThread()
                        .subscribe({ pushCoverPageResponse ->
                            handlePushCoverPageNullResponse(pushCoverPageResponse)
                        }, {
                            retrieveError(it)
                        })
                } else gotoNextAfterSplash()
            }
        } else {
            (activity as? BaseActivity)?.let {
                it.showErrorDialog(
                    commonInitialProcessResponse.detailCode,
                    commonInitialProcessResponse.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = commonInitialProcessResponse.errorMessage,
                        title = getString(R.string.errorAlertCloseTitle)
                    ) {
                        (activity as? BaseActivity)?.showAlertFinishApplication()
                    }
                }
            }
        }
    }

    /**
     * Handle pas cover page response.
     * @param pushCoverPageResponse it is model for pas cover page response.
     * */
    private fun handlePushCoverPageNullResponse(pushCoverPageResponse: PushCoverPageResponse) {
        // A success result, the two common detail codes and the three cover-page detail codes all
        // continue to gotoNextAfterSplash. Only other detail codes show the error dialog.
        if (pushCoverPageResponse.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            gotoNextAfterSplash()
        } else when (pushCoverPageResponse.detailCode) {
            EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code, EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code,
            CoverPageDetailErrorCode.API_DETAIL_CODE_5037.code,
            CoverPageDetailErrorCode.API_DETAIL_CODE_5039.code,
            CoverPageDetailErrorCode.API_DETAIL_CODE_5038.code,
            -> {
                gotoNextAfterSplash()
            }
            else -> {
                (activity as? BaseActivity)?.let {
                    it.showErrorDialog(
                        pushCoverPageResponse.detailCode,
                        pushCoverPageResponse.errorMessage,
                    ) {
                        showErrorAlertOneButton(
                            message = pushCoverPageResponse.errorMessage,
                            title = this.getString(R.string.errorAlertCloseTitle)
                        ) {
                            (activity as? BaseActivity)?.showAlertFinishApplication()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle version info success response.
     * @param versionInfoResponse it is model for version info response.
     * */
    private fun onVersionInfoSuccess(versionInfoResponse: VersionInfoAcquisitionResponse) {
        // Stops the span opened before the version request. On success, the login-status fetch is
        // kept in disposables so onDestroy or an error can cancel it. A failure result closes the
        // startup span as an error without a dialog; any other result code leaves that span open.
        StartupTracer.stopTrace("common_startup_4")
        if (versionInfoResponse.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            disposables.add(
                viewModel.fetchLoginStatus().observeOnUiThread()
                    .subscribe({ loginStatus ->
                        onLoginStatusSuccess(loginStatus)
                    }, {
                        onLoginStatusError(it)
                    })
            )
        } else {
            if (versionInfoResponse.resultCode.equals(ApiResultStatus.FAILURE.code)) {
                StartupTracer.setTraceAttribute(
                    "startup-process",
                    "result",
                    ResultStatus.ERROR.result
                )
                StartupTracer.stopTrace("startup-process")
            }
        }
    }

    /**
     * Reset state when start up fragment on create.
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an explicit false app flag resets presenter state; a host that is not a
        // BaseActivity gives null and keeps the state. This runs before onCreateView saves launch
        // info, so the reset cannot erase it.
        if ((activity as? BaseActivity)?.getAppFlag() == false) {
            viewModel.resetState()
        }
    }

    /**
     * Handle detail code on create view of SplashFragment.
     * @param inflater it is inflater for setting layout view.
     * @param container it is view group for container view.
     * @param savedInstanceState it is used for retain any previous data.
     * @return layout view.
     * */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Launch info is saved only for launches with a push type and notification ID, or for
        // cover-page test launches. Missing notif_div and push_notif_id extras become empty
        // strings, while the other extras stay null.
        val activity = activity as? BaseActivity?
        if (activity != null) {
            if (activity.hasKartePushTypeAndNotificationId() || activity.isCoverPageTest()) {
                viewModel.setIsOpenFromPush()
                viewModel.saveLoginInfo(
                    notificationCode = activity.intent?.getStringExtra("notif_div") ?: "",
                    notificationId = activity.intent?.getStringExtra("push_notif_id") ?: "",
                    deeplinkOpenDiv = activity.intent?.getStringExtra("_dId"),
                    campaignId = activity.intent?.getStringExtra("_mId"),
                    coverpageDeeplinkUrl = getIntentUrl(),
                    restrictionStartDate = activity.intent?.getStringExtra("edate"),
                    isDeeplinkScheme = activity.isEposSupportScheme(),
                    isDeepLinkCoverPageDiv = activity.isCoverPageTest()
                )
            }
            // The first matching case wins. A push type gives INVITATION even when the deep link
            // is invalid. An invalid deep link gives DEEP_LINK. No push type and no notification
            // code gives BOOT_LOGIN. What remains, a notification code without a push type, gives
            // PUSH.
            viewModel.setDeviceUUID(
                when {
                    activity.hasKartePushType() -> ProcessingType.INVITATION.value
                    activity.isInvalidDeepLink() -> ProcessingType.DEEP_LINK.value
                    !activity.hasKartePushType() && !activity.hasNotificationCode() -> ProcessingType.BOOT_LOGIN.value
                    else -> ProcessingType.PUSH.value
                }
            )
        }
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    /**
     * Handle view of SplashFragment.
     * @param webPageUrl it is used for page url.
     * */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebUrl(webPageUrl: String) {
        // Finds the WebView through requireView(), so this must run while the view exists. Each
        // call reapplies the settings and replaces the client.
        val pwebView = requireView().findViewById<WebView>(R.id.wVCaching)
        val mwebSettings: WebSettings = pwebView.settings
        mwebSettings.javaScriptEnabled = true
        mwebSettings.builtInZoomControls = true
        mwebSettings.javaScriptCanOpenWindowsAutomatically = true
        mwebSettings.domStorageEnabled = true
        // Blocks mixed content, so a page loaded over HTTPS cannot load HTTP resources.
        mwebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        mwebSettings.cacheMode = WebSettings.LOAD_DEFAULT


        // Both callbacks clear push state, so it is cleared however the page ends. This
        // onReceivedError overload also fires for failed subresources, not only the main page.
        pwebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.clearPushState()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                viewModel.clearPushState()
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?,
            ) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }

        }

        // The client is set before the load begins, so callbacks for this first page reach it. The
        // load itself goes through the base fragment's loadUrl.
        loadUrl(webPageUrl)
    }


    /**
     * Handle version info error response.
     * @param versionError it is throwable object for version info response.
     * */
    private fun onVersionInfoError(versionError: Throwable) {
        // Closes the startup span as an error. Only an ApiException leads to a dialog; other
        // throwables end here with no message.
        StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
        StartupTracer.stopTrace("startup-process")
        if (versionError is ApiException) {
            showErrorAlertOneButton(
                message = versionError.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(versionError.code) ?: false
            ) {
                (activity as? BaseActivity)?.showAlertFinishApplication()
            }
        }
    }

    /**
     * Handle login status success response.
     * @param loginStatusSuccess it is model for login stataus response.
     * */
    private fun onLoginStatusSuccess(loginStatusSuccess: LoginStatusAcquisitionResponse) {
        // Marks the startup span as success once the request completes.
        // handleLoginStatusAcquisition checks the result code afterwards and may record an error
        // on the same span.
        StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.SUCCESS.result)
        StartupTracer.stopTrace("startup-process")
        handleLoginStatusAcquisition(loginStatusSuccess)
    }

    /**
     * Handle login status error response.
     * @param loginError it is throwable object for login status response.
     * */
    private fun onLoginStatusError(loginError: Throwable) {
        // Error counterpart of onLoginStatusSuccess: records the error on the span, stops it, then
        // shows the dialog through retrieveError.
        StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
        StartupTracer.stopTrace("startup-process")
        retrieveError(loginError)
    }

    /**
     * Handle check session error response.
     * @param checkSession it is throwable for check session response.
     * */
    private fun onCheckSessionError(checkSession: Throwable) {
        // Records a transport failure of the session check on the startup span, then shows the
        // dialog through retrieveError.
        StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
        StartupTracer.stopTrace("startup-process")
        retrieveError(checkSession)
    }

    /**
     * Handle error object for showing error dialog.
     * @param errorObject it is error object for showing error dialog.
     * */
    private fun handleErrorObject(errorObject: ErrorObject) {
        // Closes both spans as errors and clears disposables before the dialog, so a pending
        // login-status result cannot act once the error is shown.
        StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
        StartupTracer.setTraceAttribute("splash-process", "result", ResultStatus.ERROR.result)
        StartupTracer.stopTrace("startup-process")
        StartupTracer.stopTrace("splash-process")
        disposables.clear()
        showErrorObjectDialog(errorObject)
    }

    /**
     * Handle error shown when error received from backend side.
     * @param errorObject it is showing error object to user.
     * */
    private fun showErrorObjectDialog(errorObject: ErrorObject) {
        (activity as? BaseActivity)?.let {
            it.showErrorDialog(
                errorObject.detailCode,
                errorObject.errorMessage,
            ) {
                showErrorAlertOneButton(
                    message = errorObject.errorMessage,
                    title = this.getString(R.string.errorAlertCloseTitle)
                ) {
                    (activity as? BaseActivity)?.showAlertFinishApplication()
                }
            }
        }
    }

    /**
     * handle login status response.
     * @param loginStatusAcquisition it is model for login status response.
     * */
    private fun handleLoginStatusAcquisition(loginStatusAcquisition: LoginStatusAcquisitionResponse) {
        // Only an explicit failure result is handled: both spans close as errors and the error
        // dialog is shown. For any other result, this method starts nothing.
        if (loginStatusAcquisition.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
            StartupTracer.setTraceAttribute("splash-process", "result", ResultStatus.ERROR.result)
            StartupTracer.stopTrace("startup-process")
            StartupTracer.stopTrace("splash-process")
            (activity as? BaseActivity)?.let {
                it.showErrorDialog(
                    loginStatusAcquisition.detailCode,
                    loginStatusAcquisition.errorMessage,
                ) {
                    showErrorAlertOneButton(
                        message = loginStatusAcquisition.errorMessage,
                        title = this.getString(R.string.errorAlertCloseTitle)
                    ) {
                        (activity as? BaseActivity)?.showAlertFinishApplication()
                    }
                }
            }
        }
    }

    /**
     * Handle check session response.
     * @param checkSession it is model for check session response.
     * */
    private fun handleCheckSessionResponse(checkSession: CheckSessionResponse) {
        // Valid session: the startup span closes as success. For push-type launches, a logged-in
        // user gets the cover-page URL loaded (an empty string if none) and the initial process
        // starts. A launch through the app's own scheme goes straight to the initial process, and
        // any other push-type launch reports the push tap first. Launches without a push type
        // start the initial process.
        if (checkSession.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.SUCCESS.result)
            StartupTracer.stopTrace("startup-process")
            (activity as? BaseActivity)?.let {
                if (it.hasKartePushType()) {
                    if (viewModel.isLoggedIn()) {
                        loadWebUrl(viewModel.getNotificationInfo().urlCoverPage ?: "")
                        startLaunchApplication()
                    } else if (it.isEposSupportScheme()) {
                        startLaunchApplication()
                    } else viewModel.fetchPushTap().observeOnUiThread()
                        .subscribe(
                            { pushTapSuccess -> handlePushTapResponse(pushTapSuccess) },
                            { pushTapError -> retrieveError(pushTapError) }
                        )
                } else startLaunchApplication()
            }
        } else {
            // Invalid session: the startup span closes as an error and the same branches are
            // taken, but each ends in login-status acquisition instead of the initial process.
            // That is why the push tap result is handled with isSetLaunchApp set to true.
            StartupTracer.setTraceAttribute("startup-process", "result", ResultStatus.ERROR.result)
            StartupTracer.stopTrace("startup-process")
            if ((activity as? BaseActivity)?.hasKartePushType() == true) {
                if (viewModel.isLoggedIn()) {
                    loadWebUrl(viewModel.getNotificationInfo().urlCoverPage ?: "")
                    viewModel.acquireLoginStatus().observeOnUiThread()
                        .subscribe({ loginStatus ->
                            handleLoginStatusAcquisition(loginStatus)
                        }, {
                            retrieveError(it)
                        })
                } else if ((activity as? BaseActivity)?.isEposSupportScheme() == true) {
                    viewModel.acquireLoginStatus().observeOnUiThread()
                        .subscribe({ loginStatus ->
                            handleLoginStatusAcquisition(loginStatus)
                        }, {
                            retrieveError(it)
                        })
                } else viewModel.fetchPushTap().observeOnUiThread()
                    .subscribe({ pushTapSuccess ->
                        handlePushTapResponse(pushTapSuccess, true)
                    }, {
                        retrieveError(it)
                    })
            } else viewModel.acquireLoginStatus().observeOnUiThread()
                .subscribe({ loginStatus ->
                    handleLoginStatusAcquisition(loginStatus)
                }, {
                    retrieveError(it)
                })

        }
    }

    override fun useBasicAuth(): Boolean {
        return true
    }

    override fun refreshOnResume() {
    }

    /**
     * Sends the same screen view to both trackers on every back-state change, whatever the value
     * of isForeground.
     */
    override fun onBackStateChanged(isForeground: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_Splash",
            "epos_lifeapp_\u8d77\u52d5\u753b\u9762",
            track2Ga = false
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_Splash",
            "epos_lifeapp_\u8d77\u52d5\u753b\u9762"
        )
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 102 belongs to the join-complete error screen started in
        // handleDeepLinkForJoinCompletedScreen. When that screen returns RESULT_OK, the
        // finish-application alert is shown.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            val activity = activity as? SplashActivity
            if (activity != null) activity.showAlertFinishApplication()
        }
    }

    /**
     * Clear session if need when in case re-login with Guest user and re-login deep link.
     * */
    private fun clearSessionIfNeeded() {
        // Only re-login deep links clear cookies, reset presenter state and drop the
        // biometric-login success flag; other launches keep all three.
        val activity = activity as? SplashActivity?
        if (activity?.isReLoginLink() == true) {
            context?.removeAllCookies()
            viewModel.resetState()
            viewModel.setLoginWithBiometricSuccess(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any login-status fetch still running, so its handler cannot act after the
        // fragment is gone.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the pending-count, URL and error subscriptions together with the view they update.
        viewDisposables.clear()
    }

    /**
     * This fragment will started with this method.
     * @return Fragment
     * */
    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; this class never reads anything
         * from it.
         */
        fun newInstance(): SplashFragment {
            return SplashFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * Handle deep link for join completed screen.
     * */
    private fun handleDeepLinkForJoinCompletedScreen(uuid: String?, scrambledNumber: String?) {
        // The link is accepted only when both query values equal the stored scrambled number and
        // the stored device UUID. A missing parameter is null and never equals a stored non-null
        // value. On a match, biometric settings are cleared and login opens. Otherwise, the common
        // error screen opens for result 102 with the join-complete detail code.
        if (viewModel.getScrambleReceptionNumberDigital() == scrambledNumber && viewModel.getDeviceUUID() == uuid) {
            viewModel.clearBiometricSettings()
            startActivityWithPushData(LoginActivity::class.java)
            activity?.intent?.data = null
            activity?.intent?.extras?.clear()
        } else {
            val intent = Intent(requireContext(), CommonErrorActivity::class.java).apply {
                putExtra(
                    "KEY_LS_API_DETAIL_CODE",
                    PriteRixErrorDetailCode.JOIN_COMPLETE_DEEPLINK_CODE.code
                )
            }
            startActivityForResult(intent, 102, null)
        }
    }

    /**
     * Normal launches read the "url" extra from the intent, while cover-page test launches read
     * the "url" query parameter from the link. A host that is not a BaseActivity returns an empty
     * string rather than null.
     */
    private fun getIntentUrl(): String? {
        val activity = (activity as? BaseActivity)
        return if (activity != null) {
            if (activity.isCoverPageTest().not()) activity.intent?.getStringExtra("url") else activity.getQueryParameterValue(
                "url"
            )
        } else ""
    }
}
