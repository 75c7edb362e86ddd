/*
 * Drives the login flow inside one fragment container: onCreate records how the app was launched,
 * then opens the screen named by KEY_TARGET_SCREEN or lets checkLoginState choose first-time, auto
 * or ID-and-password login, with an optional biometric prompt. Fragments call the public open,
 * save and set methods to move between screens and to store ids, credentials and flags in
 * SessionState, which almost every step reads or writes. A finished login goes through
 * onLoginSucceeded or navigateToHomeAfterDialog, which mark the session logged in and request
 * common init. Push launches also fetch the cover page before navigateAfterLogin starts
 * MainActivity or TutorialActivity. Biometric fail count, settings-dialog flag and failed time
 * live in SessionState and change through the callbacks wired in startBiometricAuthentication.
 */
package jp.co.minetro.epossupportapp.ui.login

import org.threeten.bp.LocalDateTime
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.model.ProcessingType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.extension.BiometricCallBack
import jp.co.minetro.epossupportapp.extension.BiometricType
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.animSlideOutRight
import jp.co.minetro.epossupportapp.extension.authenticateBiometric
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.openSettingSecuritySystem
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.login.auto.AutoLoginFragment
import jp.co.minetro.epossupportapp.ui.login.cvv2.SecurityCodeAuthenticationFragment
import jp.co.minetro.epossupportapp.ui.login.firsttime.LoginFirstTimeFragment
import jp.co.minetro.epossupportapp.ui.login.joinselection.JoinMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.login.lp.JoinLPFragment
import jp.co.minetro.epossupportapp.ui.login.netid.LoginNetIdFragment
import jp.co.minetro.epossupportapp.ui.login.passcode.LoginPassCodeFragment
import jp.co.minetro.epossupportapp.ui.login.puzzle.PuzzleAuthenticationFragment
import jp.co.minetro.epossupportapp.ui.login.readqrcode.ReadQRCodeFragment
import jp.co.minetro.epossupportapp.ui.login.registration.FirstRegistrationConfirmFragment
import jp.co.minetro.epossupportapp.ui.login.registration.FirstRegistrationFragment
import jp.co.minetro.epossupportapp.ui.login.update.IDPWUpdateFragment
import jp.co.minetro.epossupportapp.ui.login.weakidpw.IDPWWeaknessFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import app.login4.SessionState
import app.login4.StartupStateManager
import app.perf.ResultStatus
import app.perf.StartupTracer

/**
 * Hosts the login screens as fragments in getContainerId(). It picks the first screen from intent
 * extras and stored session state. After a login it runs the common init request, then opens
 * MainActivity or TutorialActivity.
 */
class LoginActivity : BaseActivity() {

    /**
     * Set from the KEY_REQUEST_CHECK_SHOW_BIOMETRIC extra at the end of onResume. It is acted on
     * only at the start of a later onResume, and only while biometric login is still turned on; it
     * is cleared once the prompt is started.
     */
    private var isBiometricReauthPending = false

    /**
     * Holds the callback object returned by the most recent authenticateBiometric call, so other
     * methods can close its popup. It stays null until the first prompt, and every `?.` use is
     * then a no-op.
     */
    private var biometricCallBack: BiometricCallBack? = null

    /**
     * Read from KEY_OPEN_IGNORE_AUTO_LOGIN in onCreate. When true, checkLoginState skips
     * AutoLoginFragment even if auto-login is enabled, and goes to the NetId login branch.
     */
    private var ignoreAutoLogin = false

    // cờ đánh dấu user đã login thành công qua biometric
    private var biometricLoginSucceeded = false

    /**
     * Lazy, so StartupStateManager and its LocalRepository(this) are built on first access, which
     * here happens in onCreate or later, once the activity is attached. The same instance then
     * backs every sessionState call for this activity's lifetime.
     */
    private val startupStateManagerLazy = lazy {
        StartupStateManager(
            LocalRepository(this),
            LoginRepository(),
            EposRepository()
        )
    }
    /**
     * Exposes the manager only through the SessionState type. Each read returns the same lazily
     * built instance.
     */
    private val sessionState: SessionState get() = startupStateManagerLazy.value

    companion object {

        /**
         * Passed to startActivityWithPushData when the tutorial opens. onActivityResult matches it
         * to run onTutorialDone; REQUEST_CODE_MAIN results are not handled there.
         */
        const val REQUEST_CODE_TUTORIAL = 1111
        const val REQUEST_CODE_MAIN = 9463
    }

    // Màn hình mở trực tiếp qua KEY_TARGET_SCREEN (theo ordinal)
    enum class TargetScreen {
        /**
         * onCreate compares the KEY_TARGET_SCREEN int with these ordinals, so reordering the
         * entries changes which screen a given number opens. NONE, or any unmatched number, falls
         * back to checkLoginState.
         */
        NONE,
        PUZZLE_AUTHENTICATION,
        SECURITY_CODE_AUTHENTICATION
    }

    // Hiển thị lỗi API
    private fun handleCommonError(it: Throwable) {
        // Only ApiException produces an alert; any other throwable from the common-init or
        // cover-page streams shows nothing. The alert is cancelable only when isNoNetworkError
        // accepts the code, and its OK button hands control back to AutoLoginFragment.
        if (it is ApiException) {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isCancelable = isNoNetworkError(it.code),
                onOkButtonClick = { resumeAutoLoginFragment() },
            )
        }
    }

    // Gọi lại AutoLoginFragment sau khi đóng dialog lỗi
    private fun resumeAutoLoginFragment() {
        (getCurrentFragment(getContainerId()) as? AutoLoginFragment)
            ?.handleBackOrExit()
    }

    // Xử lý Response sau khi login thành công
    private fun handleCommonInitResponse(
        commonInitResponse: CommonInitialProcessResponse,
        hasMain: Boolean
    ) {
        // Success means resultCode contains the success code as a substring; a null resultCode
        // becomes "" and takes the error branch. On success, tracking attributes are set and the
        // timing trace is closed before the session is updated and navigation begins.
        if (commonInitResponse.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {
            // Only the card fields that are non-null are added. For example, with a card class
            // present and the point balance null, the map holds just card_class.
            var params = mutableMapOf<String, String>()
            commonInitResponse.homeScreenInfo?.cardClass?.let { params["card_class"] = it }
            commonInitResponse.homeScreenInfo?.cardDesignDiv?.let { params["card_design_div"] = it }
            commonInitResponse.homeScreenInfo?.pointBalance?.let { params["point_balance"] = it }
            KarteTracker.identifyUser(getStoredAccountId())
            KarteTracker.setUserAttributes(params)
            FirebaseAnalyticsTracker.setUserProperties(
                cardClass = commonInitResponse.homeScreenInfo?.cardClass,
                cardDesignDiv = commonInitResponse.homeScreenInfo?.cardDesignDiv,
                pointBalance = commonInitResponse.homeScreenInfo?.pointBalance,
            )
            StartupTracer.setTraceAttribute(
                "common_init_login_home",
                "result",
                ResultStatus.SUCCESS.result
            )
            StartupTracer.stopTrace("common_init_login_home")

            // Dữ lieu tra ve khi api thanh cong
            sessionState.updateCommonInfo(commonInitResponse)
            // For a push launch with notif_div 18, navigation goes straight on. Any other push
            // fetches the cover page first, and its result decides whether to navigate or to show
            // an error.
            if (hasNotificationCode()) {
                if (sessionState.isNotifDiv18()) {
                    navigateAfterLogin(hasMain)
                } else {
                    sessionState.getPushCoverPageObservable()
                        .observeOnUiThread()
                        .subscribe(
                            {
                                handleCoverPageResponse(
                                    pushCoverPageResponse = it,
                                    isShowDialog = false,
                                    hasMain = hasMain
                                )
                            },
                            { handleCommonError(it) }
                        )
                }
            } else {
                navigateAfterLogin(hasMain)
            }
        } else {
            // Passes the response's detail code and message, plus a block that shows a one-button
            // alert with the close title whose OK resumes AutoLoginFragment. The trace is marked
            // as an error and stopped after the dialog is requested.
            showErrorDialog(
                commonInitResponse.detailCode,
                commonInitResponse.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = commonInitResponse.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        resumeAutoLoginFragment()
                    },
                )
            }

            StartupTracer.setTraceAttribute(
                "common_init_login_home",
                "result",
                ResultStatus.ERROR.result
            )
            StartupTracer.stopTrace("common_init_login_home")
        }
    }

    // Xử lý Response sau khi login thành công cho case cần gọi callback trước khi open MainActivity
    private fun handleCommonInitResponseWithAction(
        commonInitResponse: CommonInitialProcessResponse,
        hasMain: Boolean,
        onOpenCompleteDialog: () -> Unit
    ) {
        // Matches handleCommonInitResponse, except where navigation would happen. A non-push login
        // calls onOpenCompleteDialog instead of navigating, and a cover-page result is handled
        // with isShowDialog true. A notif_div 18 push still calls navigateAfterLogin directly.
        if (commonInitResponse.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {

            // Builds the same attribute map as the non-callback variant; only non-null card values
            // are included.
            var params = mutableMapOf<String, String>()
            commonInitResponse.homeScreenInfo?.cardClass?.let { params["card_class"] = it }
            commonInitResponse.homeScreenInfo?.cardDesignDiv?.let { params["card_design_div"] = it }
            commonInitResponse.homeScreenInfo?.pointBalance?.let { params["point_balance"] = it }
            KarteTracker.identifyUser(getStoredAccountId())
            KarteTracker.setUserAttributes(params)
            FirebaseAnalyticsTracker.setUserProperties(
                cardClass = commonInitResponse.homeScreenInfo?.cardClass,
                cardDesignDiv = commonInitResponse.homeScreenInfo?.cardDesignDiv,
                pointBalance = commonInitResponse.homeScreenInfo?.pointBalance,
            )
            StartupTracer.setTraceAttribute(
                "common_init_login_home",
                "result",
                ResultStatus.SUCCESS.result
            )
            StartupTracer.stopTrace("common_init_login_home")

            // Stored before the notification checks below, which read it.
            sessionState.updateCommonInfo(commonInitResponse)
            if (hasNotificationCode()) {
                if (sessionState.isNotifDiv18()) {
                    navigateAfterLogin(hasMain)
                } else {
                    sessionState.getPushCoverPageObservable()
                        .observeOnUiThread()
                        .subscribe(
                            {
                                handleCoverPageResponse(
                                    pushCoverPageResponse = it,
                                    isShowDialog = true,
                                    hasMain = hasMain,
                                    onOpenCompleteDialog = onOpenCompleteDialog
                                )
                            },
                            { handleCommonError(it) }
                        )
                }
            } else {
                // The caller's callback replaces navigateAfterLogin here, so opening the next
                // screen is left to that callback.
                onOpenCompleteDialog()
            }
        } else {
            showErrorDialog(
                commonInitResponse.detailCode,
                commonInitResponse.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = commonInitResponse.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        resumeAutoLoginFragment()
                    },
                )
            }

            StartupTracer.setTraceAttribute(
                "common_init_login_home",
                "result",
                ResultStatus.ERROR.result
            )
            StartupTracer.stopTrace("common_init_login_home")
        }
    }

    /**
     * Resolves a cover-page fetch into navigation, the completion callback, or an error dialog.
     * isShowDialog picks between the first two, with navigateAfterLogin when false and
     * onOpenCompleteDialog when true, both on success and on the tolerated error codes.
     */
    private fun handleCoverPageResponse(
        pushCoverPageResponse: PushCoverPageResponse,
        isShowDialog: Boolean = false,
        hasMain: Boolean,
        onOpenCompleteDialog: () -> Unit = {}
    ) {
        // The same substring test on resultCode as for common init; a null code counts as failure.
        if (pushCoverPageResponse.resultCode.orEmpty().contains(ApiResultStatus.SUCCESS.code)) {
            if (!isShowDialog)
                navigateAfterLogin(hasMain)
            else
                onOpenCompleteDialog.invoke()
        } else {
            // Các mã lỗi này vẫn tiếp tục luồng bình thường
            var isIgnorableError =
                (pushCoverPageResponse.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code)
                        || (pushCoverPageResponse.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code)
                        || (pushCoverPageResponse.detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5037.code)
                        || (pushCoverPageResponse.detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5039.code)
                        || (pushCoverPageResponse.detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5038.code)

            // A failure whose detail code is one of the five listed codes continues exactly like
            // success. For example, a response carrying the 5037 detail code still reaches
            // navigateAfterLogin when isShowDialog is false.
            if (isIgnorableError) {
                if (!isShowDialog)
                    navigateAfterLogin(hasMain)
                else
                    onOpenCompleteDialog.invoke()
            } else {
                // Any other detail code stops the flow at the error dialog, whose fallback alert's
                // OK resumes AutoLoginFragment.
                showErrorDialog(
                    pushCoverPageResponse.detailCode,
                    pushCoverPageResponse.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = pushCoverPageResponse.errorMessage,
                        titleButton = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            resumeAutoLoginFragment()
                        },
                    )
                }
            }
        }
    }

    // Open MainActivity screen
    private fun openMainActivity() {
        // The extra chosen depends on the push type: notif_div 18 passes the stored notification
        // info under "url", and every other case passes the cover-page info under
        // key_pus_cover_page.
        startActivityWithPushData<MainActivity>(REQUEST_CODE_MAIN) {
            if (sessionState.isNotifDiv18())
                putExtra("url", sessionState.getNotificationInfo())
            else
                putExtra("key_pus_cover_page", sessionState.getPushCoverPageInfo())
        }
        // Finishes the login activity after starting MainActivity.
        finish()
    }

    /**
     * Runs on every back-stack change, as registered in onCreate, so the keyboard and window mode
     * follow whichever fragment is now on top.
     */
    private fun updateSoftInputMode() {
        val currentFragment = getCurrentFragment(getContainerId())
        // The passcode screen forces the soft keyboard visible and focuses input.
        if (currentFragment is LoginPassCodeFragment) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            currentFragment.showKeyboard()
        } else {
            // A ReadQRCodeFragment uncovered by a pop gets its scanner resumed. It shares the
            // hidden-keyboard, adjust-resize mode with all other fragments.
            if (currentFragment is ReadQRCodeFragment) {
                currentFragment.resumeScanner()
            }
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }

    // Quét sinh trắc học ở màn login
    private fun startBiometricAuthentication(title: String, titleCancel: String) {
        // If the device cannot authenticate biometrically, the permanent-error alert is shown and
        // no prompt is opened.
        if (sessionState.canAuthenticateBiometric()) {
            // The fail count is reset only when it has reached 5 and the settings dialog has not
            // been shown yet. For example, a stored 5 with the flag false becomes 0 before being
            // passed to setTimeFail, while a stored 5 with the flag true is passed on unchanged.
            if (sessionState.getTimeAuthenticBiometric() >= 5) {
                if (!sessionState.isBiometricSettingDialogShown()) {
                    sessionState.saveTimeAuthenticBiometric(0)
                }
            }

            // The block given to authenticateBiometric shows the permanent-error alert; the
            // callbacks set below route each other outcome. The returned object is kept so later
            // code can close the popup.
            biometricCallBack = authenticateBiometric(
                title, titleCancel
            ) {
                showBiometricPermanentError()
            }.also {
                it.setTimeFail(sessionState.getTimeAuthenticBiometric())
                it.setBiometricType(BiometricType.LOGIN)
                // On success, the stored login flags are updated and AutoLoginFragment finishes
                // the login.
                it.onAuthenticSucceeded = ::handleAuthenticationSuccess
                // Receives the running fail count; see handleAuthenticationFailed for how the
                // first failure reopens the prompt.
                it.onAuthenticFailed = ::handleAuthenticationFailed

                // Cancel passes true, so the success flag and the failed time are kept, and only
                // the re-authentication dialog is shown.
                it.onCancelClicked = {
                    closeBiometricAndShowPasscode(true)
                }
                // Reaching the limit clears the biometric success flag and stores the value from
                // LocalDateTime.now() as the failed time.
                it.onOutOfFiveTimeValidate = {
                    closeBiometricAndShowPasscode()
                }
                // The stored count is bumped and the failed time stamped only when it is already
                // non-zero. For example, 2 becomes 3, while 0 stays 0 with no time saved.
                it.onAuthenticPermanent = {
                    showBiometricPermanentError()
                    sessionState.setLoginWithBiometricSuccess(false)
                    if (sessionState.getTimeAuthenticBiometric() != 0) {
                        sessionState.setTimeAuthenticFailed(LocalDateTime.now())
                        sessionState.saveTimeAuthenticBiometric(sessionState.getTimeAuthenticBiometric() + 1)
                    }
                }
            }
        } else {
            // Màn hình lỗi luôn
            showBiometricPermanentError()
        }
    }

    /**
     * Adds on top of the current fragment, using the class name as the string argument, with a
     * slide-in-right animation. This is used both for stored auto-login and after a biometric
     * success.
     */
    private fun openAutoLoginFragment() {
        addFragment(
            getContainerId(),
            AutoLoginFragment.newInstance(),
            { it.animSlideInRightSlideOutRight() },
            AutoLoginFragment::class.java.name
        )
    }

    /**
     * Picks the first screen when no KEY_TARGET_SCREEN is given. With no stored login info, it
     * opens first-time login and returns.
     */
    private fun checkLoginState() {
        if (!sessionState.hasLoginInfo()) {
            openFirstTimeLogin()
            return
        }

        // ignoreAutoLogin overrides an enabled auto-login and moves the flow to the NetId branch.
        // If neither condition holds, this method opens no screen.
        if (sessionState.isAutoLoginEnabled() && !ignoreAutoLogin) {
            // Sets the processing flag before AutoLoginFragment is added.
            setLoginProcessing(true)
            openAutoLoginFragment()

        } else if (sessionState.isNoneAutoLogin() || ignoreAutoLogin) {
            if (!sessionState.isUsingBiometricAuthenticate()) {
                // The login page-view trace starts only when no biometric prompt will follow.
                StartupTracer.startTrace("pageview-join_login-001")
            }
            // The NetId screen is opened first so it lies under the biometric popup, and it stays
            // there if the user cancels or fails.
            openNetIdLogin()

            if (sessionState.isUsingBiometricAuthenticate()) {
                // Clearing the flag lets the first failed attempt trigger the settings-titled
                // retry in handleAuthenticationFailed.
                sessionState.setBiometricSettingDialogShown(false)
                startBiometricAuthentication(
                    getString(R.string.biometricDialogTitle),
                    getString(R.string.biometricDialogCancel)
                )
            }
        }
    }

    // Open JoinMethodSelection screen
    fun openJoinMethodSelection(isSlideRight: Boolean = true, closeJoinMethodSelectionCallBack: () ->(Unit) = {}) {
        // The added fragment gets the caller's callback as resumeAction. isSlideRight picks the
        // slide-in-right pair, and false uses the slide-out-right animation.
        addFragment(
            getContainerId(),
            JoinMethodSelectionFragment.createInstance().apply {
                resumeAction = closeJoinMethodSelectionCallBack
            },
            {
                if (isSlideRight) {
                    it.animSlideInRightSlideOutRight()
                } else {
                    it.animSlideOutRight()
                }
            },
            "javaClass"
        )
    }

    // Open Puzzle Authentication screen
    private fun openPuzzleAuthentication(userId: String, password: String) {
        // Replaces the current fragment and records the change on the back stack, with no
        // animation given.
        replaceFragment(
            getContainerId(),
            PuzzleAuthenticationFragment.newInstance(userId, password),
            addToBackStack = true
        )
    }

    // Open WebView screen
    fun openWebView(url: String?, isEncodedUrl: Boolean = false, closeWebViewCallback: ()->(Unit) = {}) {

        // The fragment is built and added only inside the block handed to openEposNetWebView.
        // closeWebViewCallback becomes the fragment's onClose.
        openEposNetWebView(url){

            val webViewFragment = EPOSWebViewFragment.create(url)

            webViewFragment.apply {
                onClose = closeWebViewCallback
            }

            addFragment(
                getContainerId(),
                webViewFragment,
                {
                    it.animSlideInUpSlideOutUp()
                },
                "javaClass"
            )
        }
    }

    /**
     * Like openWebView, but the toolbar uses the CLOSE icon type, passed as its ordinal, and
     * onBackFromWebView becomes onClose.
     */
    fun openWebViewUrl(url : String, onBackFromWebView: () -> Unit){

        openEposNetWebView(url){


            val webViewFragment = EPOSWebViewFragment.create(
                url = url,
                iconCloseType = EWebViewToolbarIconClose.CLOSE.ordinal,
            ).apply {
                onClose = onBackFromWebView
            }


            addFragment(
                getContainerId(),
                webViewFragment,
                {it.animSlideInUpSlideOutUp()},
                "javaClass"
            )
        }
    }


    // Open Security Authentication
    fun openSecurityCodeAuthentication(
        userId: String = "",
        password: String = "",
        postingErrorFlag: Boolean = false,
        postingErrorMsg: String = "",
        isOpenBiometricAuth: Boolean = false,
        isReplaceScreen: Boolean = false
    ) {

        // isReplaceScreen true swaps the current screen, as when onCreate opens this screen from
        // KEY_TARGET_SCREEN. Otherwise the screen is added on top with an animation.
        if (isReplaceScreen) {
            replaceFragment(
                getContainerId(),
                SecurityCodeAuthenticationFragment.newInstance(
                    userId,
                    password,
                    postingErrorFlag,
                    postingErrorMsg,
                    isOpenBiometricAuth
                ),
                addToBackStack = true
            )
        } else {
            // The last argument appends the current time in milliseconds, so each call passes a
            // different string even when the screen is opened repeatedly.
            addFragment(
                getContainerId(),
                SecurityCodeAuthenticationFragment.newInstance(
                    userId,
                    password,
                    postingErrorFlag,
                    postingErrorMsg,
                    isOpenBiometricAuth
                ),
                {
                    it.animSlideInRightSlideOutRight()
                },
                "javaClass",
                "javaClass" + System.currentTimeMillis()
            )
        }

    }


    // Open First Registration screen
    fun openFirstRegistration(firstTimeLoginInfo: FirstTimeLoginInfo) {
        // The login info is handed to the fragment, and the class name is the string argument.
        addFragment(
            getContainerId(), FirstRegistrationFragment.newInstance(firstTimeLoginInfo), {
                it.animSlideInRightSlideOutRight()
            },
            FirstRegistrationFragment::class.java.name
        )
    }

    // Open First Registration Confirm screen
    fun openFirstRegistrationConfirm(firstTimeLoginInfo: FirstTimeLoginInfo) {
        // Same add-on-top pattern as openFirstRegistration, for the confirm step that follows it.
        addFragment(
            getContainerId(),
            FirstRegistrationConfirmFragment.newInstance(firstTimeLoginInfo),
            { it.animSlideInRightSlideOutRight() },
            FirstRegistrationConfirmFragment::class.java.name
        )
    }

    fun saveLoginId(value: String) {
        // Writes through to SessionState. Later reads of getStoredLoginId come from there.
        sessionState.saveLoginId(value)
    }

    fun saveAutoLoginDivision(value: String) {
        // The division value is stored as given; isAutoLoginEnabled and isNoneAutoLogin in
        // checkLoginState are read from session state.
        sessionState.setAutoLoginDivision(value)
    }

    fun saveLoginInfo(sessionId: String?, scrambledCustomerNum: String?, customerName: String?) {
        // Only stages the session values. saveLoginState must be called afterwards to persist
        // them.
        sessionState.setUserInSession(sessionId, scrambledCustomerNum, customerName)
    }

    /** Stores the values given to saveLoginInfo; the requests after login read them from storage. */
    fun saveLoginState() {
        // Called from checkIdPwWeakness and proceedAfterLogin before any following screen or
        // request.
        sessionState.saveLoginInfo()
    }

    /** A weak ID/password ends the login at the weakness page, with the session stored for its later update. */
    fun checkIdPwWeakness(idpwWeaknessKbn: String?, isFromFirstRegistration: Boolean) {
        // The state is saved first, so the weakness screen can rely on the stored session.
        saveLoginState()
        // A null division becomes "" and is passed to openWeakIdPw in its accountId position.
        openWeakIdPw(idpwWeaknessKbn.orEmpty(), isFromFirstRegistration)
    }

    /** After the security code: a weak ID/password goes to the weakness page, otherwise the login completes. */
    fun proceedAfterLogin(vulnerabilityDivision: String?, isFromFirstTimeLogin: Boolean) {
        // Null, empty or "0" counts as not weak: the state is saved and onLoginSucceeded(true)
        // runs, so MainActivity can open once the tutorial is done. Any other value, such as "1",
        // goes to the weakness screen.
        if (vulnerabilityDivision.isNullOrEmpty() || vulnerabilityDivision == "0") {
            saveLoginState()
            onLoginSucceeded(true)
        } else {
            checkIdPwWeakness(vulnerabilityDivision, isFromFirstTimeLogin)
        }
    }

    /**
     * Written by setFromRegisterFlowOrCompleteApplication.
     */
    private var isFromRegisterFlowOrCompleteApplication = false

    fun setFromRegisterFlowOrCompleteApplication(isFromRegisterFlowOrCompleteApplication: Boolean) {
        this.isFromRegisterFlowOrCompleteApplication = isFromRegisterFlowOrCompleteApplication
    }

    /** The EPOS Net page for a forgotten ID or password (the same page as the login screen's link). */
    fun openForgotIdpwScreen(loginId: String) {
        // Each property step is null-safe, so a missing master entry passes a null URL to
        // openWebView.
        openWebView(LocalRepository(this).getCommonStartupData().generalMaster?.eposNetUrl?.eposNetPwResendUrl?.readValue)
    }

    fun onIdPwChangeLater() {
        // Only sends the tracking event; no navigation or state change happens here.
        KarteTracker.trackEvent("epos_lifeapp_IdPwChangeLater")
    }

    // Open NetId login screen
    fun openNetIdLogin(isReplace: Boolean = true) {
        // The default replaces the top fragment onto the back stack. false adds it on top with a
        // slide-in-right animation.
        if (isReplace) {
            replaceFragment(
                getContainerId(),
                LoginNetIdFragment.newInstance(),
                addToBackStack = true
            )
        } else {
            addFragment(
                getContainerId(),
                LoginNetIdFragment.newInstance(),
                {
                    it.animSlideInRightSlideOutRight()
                }, "javaClass"
            )
        }
    }

    fun openJoinLp(isSlideRight: Boolean) {
        // isSlideRight is passed to the fragment; this call always uses the slide-in-right
        // animation pair.
        addFragment(
            getContainerId(),
            JoinLPFragment.newInstance(isSlideRight),
            {
                it.animSlideInRightSlideOutRight()
            },
            "javaClass"
        )
    }

    // Open first time login screen
    fun openFirstTimeLogin(isAdd: Boolean = false) {
        // true adds on top with a time-suffixed string argument, so repeated opens differ. The
        // default replaces the current screen, which is how checkLoginState opens it.
        if (isAdd) {
            addFragment(
                getContainerId(), LoginFirstTimeFragment.newInstance(isAdd), {
                    it.animSlideInRightSlideOutRight()
                },
                LoginFirstTimeFragment::class.java.name,
                LoginFirstTimeFragment::class.java.name + System.currentTimeMillis()
            )
        } else {
            replaceFragment(
                getContainerId(),
                LoginFirstTimeFragment.newInstance(isAdd),
                addToBackStack = true
            )
        }
    }

    // Open Read QR Code screen
    fun openReadQRCode(
        isFromJoin: Boolean = false,
        isFromLogin: Boolean = false,
        closeReadQRCallback: () -> Unit = {}
    ) {
        // The close callback is attached before the fragment is added. updateSoftInputMode resumes
        // its scanner whenever it becomes the top fragment again.
        addFragment(
            getContainerId(),
            ReadQRCodeFragment.newInstance(isFromJoin, isFromLogin).apply {
                setCloseReadQRCallback(closeReadQRCallback)
            },
            {
                it.animSlideInRightSlideOutRight()
            },
            "javaClass"
        )
    }

    fun clearBiometricSettings() {
        // Delegates entirely to SessionState.
        sessionState.clearBiometricSettings()
    }

    fun openIdPwUpdate(accountId: String, isLogined: Boolean) {
        // Adds the update screen on top; isLogined is passed through to the fragment.
        addFragment(
            getContainerId(),
            IDPWUpdateFragment.newInstance(
                accountId, isLogined
            ),
            {
                it.animSlideInRightSlideOutRight()
            }, "javaClass"
        )
    }

    fun openWeakIdPw(accountId: String, isLogined: Boolean) {
        // Adds the weakness screen on top. It is reached through checkIdPwWeakness after the
        // session has been saved.
        addFragment(
            getContainerId(),
            IDPWWeaknessFragment.newInstance(
                accountId, isLogined
            ),
            {
                it.animSlideInRightSlideOutRight()
            }, "javaClass"
        )
    }

    // Mở MainActivity, hoặc màn hình Tutorial
    fun navigateAfterLogin(hasMain: Boolean) {
        // MainActivity opens only when the tutorial is completed and the caller passes hasMain
        // true. For example, onLoginSucceeded with its default false always goes to the tutorial.
        when {
            sessionState.isTutorialCompleted() && hasMain -> {
                openMainActivity()
            }

            else -> {
                // The tutorial starts with REQUEST_CODE_TUTORIAL; its RESULT_OK leads to
                // onTutorialDone. This activity is not finished here.
                startActivityWithPushData<TutorialActivity>(REQUEST_CODE_TUTORIAL)
            }
        }
    }

    fun setLoginProcessing(isEnable: Boolean) {
        // Same flag the biometric handlers clear on success or on a permanent error.
        sessionState.setLoginProcessing(isEnable)
    }


    /**
     * Order matters: the flags and the zeroed fail count are stored before AutoLoginFragment is
     * added, which can read them.
     */
    private fun handleAuthenticationSuccess() {

        sessionState.setLoginProcessing(false)
        sessionState.setLoginWithBiometricSuccess(true)
        sessionState.setUsingBiometricAuthenticate(true)
        sessionState.saveTimeAuthenticBiometric(0)
        // Đánh dấu flag thành công
        biometricLoginSucceeded = true
        openAutoLoginFragment()
    }

    /**
     * Every failure stores the count. The first failure while the settings flag is false also sets
     * the flag, closes the popup, and reopens the prompt 100 ms later with the settings dialog
     * title. Later failures only update the count.
     */
    private fun handleAuthenticationFailed(failCount: Int) {

        if (sessionState.isBiometricSettingDialogShown()) {
            sessionState.saveTimeAuthenticBiometric(
                failCount
            )
        } else {
            sessionState.saveTimeAuthenticBiometric(
                failCount
            )
            sessionState.setBiometricSettingDialogShown(true)
            biometricCallBack?.closeAuthenticPopup()
            // Handler() binds to the calling thread's looper. The restart runs after the closed
            // popup's 100 ms delay.
            Handler().postDelayed({
                val title = getString(R.string.biometricSettingDialogTitle)
                startBiometricAuthentication(title, getString(R.string.biometricDialogCancel))
            }, 100)
        }
    }

    /**
     * Clears the processing flag and closes any open prompt before the alert. OK re-shows the
     * keyboard only if the passcode fragment is on top.
     */
    private fun showBiometricPermanentError() {
        sessionState.setLoginProcessing(false)
        biometricCallBack?.closeAuthenticPopup()
        showErrorAlertOneButton(
            message = getString(R.string.dialogBiometricPermanet),
            onOkButtonClick = {
                (getCurrentFragment(getContainerId()) as? LoginPassCodeFragment)?.showKeyboard()
            },
        )
    }

    /**
     * Closes the prompt first, then shows the two-button re-authentication dialog.
     */
    private fun closeBiometricAndShowPasscode(isShowReAuthenFlow: Boolean = false) {
        biometricCallBack?.closeAuthenticPopup()

        // The limit path (false) clears the biometric success flag and stamps the failed time;
        // cancel (true) leaves both as they are.
        if (!isShowReAuthenFlow) {
            sessionState.setLoginWithBiometricSuccess(false)
            sessionState.setTimeAuthenticFailed(LocalDateTime.now())
        }

        // The upper button opens the system security settings. The lower button turns biometric
        // login off, so later checkLoginState and onResume calls skip the prompt.
        showErrorAlertTwoButton(
            message = getString(R.string.dialogBiometricReAuthenticationTitle),
            upperButtonTitle = getString(R.string.dialogBiometricReAuthenticationUpperButtonTitle),
            belowButtonTitle = getString(R.string.dialogBiometricReAuthenticationBellowButtonTitle),
            onUpperButtonClick = {
                openSettingSecuritySystem()
            },
            onBelowButtonClick = {
                sessionState.setUsingBiometricAuthenticate(false)
            },
        )
    }

    fun saveCredentials(loginId: String, passCode: String, loginPass: String) {
        // Delegates the three values to SessionState in the given order.
        sessionState.saveCredentials(loginId, passCode, loginPass)
    }

    /**
     * Set only by handleAuthenticationSuccess or setBiometricLoginSucceeded.
     */
    fun isBiometricLoginSucceeded(): Boolean = biometricLoginSucceeded
    fun setBiometricLoginSucceeded(value: Boolean) { biometricLoginSucceeded = value }

    /**
     * Thin read-throughs to SessionState for the fragments.
     */
    fun isLoggedInState(): Boolean = sessionState.isLoggedIn()
    fun getStoredLoginId(): String = sessionState.getLoginId()
    fun getStoredAccountIdValue(): String = sessionState.getAccountIdValue()

    // Callback gọi khi Tutorial trả về RESULT_OK
    private var onTutorialDone: () -> Unit = {}

    /**
     * Replaces any earlier action; only the last one set runs on the tutorial's RESULT_OK.
     */
    fun setOnTutorialDone(action: () -> Unit) {
        onTutorialDone = action
    }

    /**
     * Fragments can read or change the same flag that onCreate filled in from the intent.
     */
    fun isIgnoreAutoLogin(): Boolean = ignoreAutoLogin

    fun setIgnoreAutoLogin(value: Boolean) {
        ignoreAutoLogin = value
    }

    // The auto-login checkbox of the login screens, read when the login finishes.
    private var autoLogin = false

    /**
     * Only stored on this activity, not in SessionState; fragments read it back with
     * isAutoLoginChecked.
     */
    fun setAutoLogin(autoLogin: Boolean) {
        this.autoLogin = autoLogin
    }

    fun isAutoLoginChecked(): Boolean = autoLogin

    fun fetchApi(apiId: String) {
        // Subscribes on the IO thread with empty success and error handlers, so the result and any
        // failure are dropped.
        sessionState.getPostLog(apiId).observeOnIoThread().subscribe({}, {})
    }

    /**
     * Marks the first-login and ID/password traces successful. The auto-login or biometrics trace
     * is chosen by isAutoLoginEnabled at this moment, the same test onLoginSucceeded uses to stop
     * them.
     */
    private fun putLoginTraceResult() {
        StartupTracer.setTraceAttribute("login_first", "result", ResultStatus.SUCCESS.result)
        StartupTracer.setTraceAttribute("login_second_above_idpw", "result", ResultStatus.SUCCESS.result)
        if (sessionState.isAutoLoginEnabled()) {
            StartupTracer.setTraceAttribute("login_second_above_auto", "result", ResultStatus.SUCCESS.result)
        } else {
            StartupTracer.setTraceAttribute("login_second_above_biometrics", "result", ResultStatus.SUCCESS.result)
        }
    }

    /**
     * Closes the login traces, opens the common-init trace, and marks the session logged in before
     * the common-init request, whose result goes to handleCommonInitResponse on the UI thread.
     */
    fun onLoginSucceeded(hasMain: Boolean = false) {
        putLoginTraceResult()
        StartupTracer.stopTrace("login_first")
        StartupTracer.stopTrace("login_second_above_idpw")
        if (sessionState.isAutoLoginEnabled()) {
            StartupTracer.stopTrace("login_second_above_auto")
        } else {
            StartupTracer.stopTrace("login_second_above_biometrics")
        }
        StartupTracer.startTrace("common_init_login_home")
        sessionState.setLoginSuccess(true)
        sessionState.getCommonInitObservable().observeOnUiThread().subscribe(
            { handleCommonInitResponse(it, hasMain) },
            { handleCommonError(it) }
        )
    }

    /**
     * Gọi common init rồi gọi onOpenCompleteDialog thay vì mở màn hình tiếp theo.
     */
    fun navigateToHomeAfterDialog(isNeedOpenMainActivity: Boolean, onOpenCompleteDialog: () -> Unit) {
        // Unlike onLoginSucceeded, the login traces are not touched. The response goes to the
        // variant that calls onOpenCompleteDialog instead of navigating when there is no push.
        StartupTracer.startTrace("common_init_login_home")
        sessionState.setLoginSuccess(true)
        sessionState.getCommonInitObservable().observeOnUiThread().subscribe(
            { handleCommonInitResponseWithAction(it, isNeedOpenMainActivity, onOpenCompleteDialog) },
            { handleCommonError(it) }
        )
    }

    /**
     * Left empty.
     */
    override fun onResumeRefresh() {}

    /**
     * Every addFragment, replaceFragment and getCurrentFragment call in this activity uses this
     * container.
     */
    override fun getContainerId(): Int = R.id.frLoginContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Read before any screen is chosen, because checkLoginState depends on it.
        ignoreAutoLogin = intent?.getBooleanExtra("KEY_OPEN_IGNORE_AUTO_LOGIN", false) ?: false

        setupScreen()

        FirebaseAnalyticsTracker.setCurrentMenu(
            MenuContainer.LOGIN.value
        )

        // The first match wins: a Karte push type beats an invalid deep link, which beats a push.
        // A push is a non-empty notification code or just the notif_div extra being present;
        // otherwise it is a normal boot login.
        sessionState.setProcessingType(
            when {
                hasKartePushType() -> ProcessingType.INVITATION.value
                isInvalidDeepLink() -> ProcessingType.DEEP_LINK.value
                (hasNotificationCode() || intent?.hasExtra("notif_div") == true) -> ProcessingType.PUSH.value
                else -> ProcessingType.BOOT_LOGIN.value
            }
        )
        // Only a non-empty notif_div, not the bare extra, marks the session as from push and stores the
        // notification info.
        if (hasNotificationCode()) {
            // Missing string extras are stored as "", and the url extra is read as a
            // NotificationInfo parcelable.
            sessionState.setFromPush(true)
            sessionState.saveNotificationInfo(
                intent?.getStringExtra("notif_div") ?: "",
                intent?.getStringExtra("push_notif_id") ?: "",
                intent?.getParcelableExtra<NotificationInfo>("url")
            )
        }
        // Registered before the first fragment transaction, so the initial screen also adjusts the
        // keyboard mode.
        supportFragmentManager.addOnBackStackChangedListener { updateSoftInputMode() }

        // Session loading events drive the activity's progress indicator on the UI thread.
        sessionState.getLoadingProgressObservable().observeOnUiThread().subscribe(::showProgress)


        // Mở màn hình puzzle/SecurityCode theo KEY_TARGET_SCREEN với dữ liệu commonErrorData
        if (intent?.hasExtra("KEY_TARGET_SCREEN") == true) {
            // If the extra is missing, the default is NONE's ordinal, which falls through to
            // checkLoginState.
            val targetScreenOrdinal = intent.getIntExtra("KEY_TARGET_SCREEN", TargetScreen.NONE.ordinal)
            when (targetScreenOrdinal) {
                TargetScreen.PUZZLE_AUTHENTICATION.ordinal -> {
                    // Both screens take the user id and password kept in the session's common
                    // error data, with null read as "".
                    openPuzzleAuthentication(
                        userId = sessionState.getCommonErrorData().userId.orEmpty(),
                        password = sessionState.getCommonErrorData().password.orEmpty()
                    )
                }
                TargetScreen.SECURITY_CODE_AUTHENTICATION.ordinal -> {
                    openSecurityCodeAuthentication(
                        userId = sessionState.getCommonErrorData().userId.orEmpty(),
                        password = sessionState.getCommonErrorData().password.orEmpty(),
                        postingErrorFlag = false,
                        postingErrorMsg = "",
                        isOpenBiometricAuth = false,
                        isReplaceScreen = true
                    )
                }
                else -> checkLoginState()
            }
            // Xóa extra
            intent?.removeExtra("KEY_TARGET_SCREEN")
        } else {
            checkLoginState()
        }
    }

    override fun onResume() {

        super.onResume()
        (getCurrentFragment(getContainerId()) as? LoginPassCodeFragment)?.showKeyboard()

        if (isBiometricReauthPending && sessionState.isUsingBiometricAuthenticate()) {
            sessionState.setBiometricSettingDialogShown(false)
            startBiometricAuthentication(
                getString(R.string.biometricDialogTitle),
                getString(R.string.biometricDialogCancel)
            )
            // Reset once the prompt has started, so it runs only once per request.
            isBiometricReauthPending = false
        }


        // Read after the check above, so a request carried by the intent starts the prompt on a
        // later onResume, not this one. The extra is removed so it is read only once.
        isBiometricReauthPending = intent?.getBooleanExtra("KEY_REQUEST_CHECK_SHOW_BIOMETRIC", false) ?: false
        intent?.removeExtra("KEY_REQUEST_CHECK_SHOW_BIOMETRIC")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only REQUEST_CODE_TUTORIAL with RESULT_OK does anything; any other request code or
        // result is ignored.
        when (requestCode) {
            REQUEST_CODE_TUTORIAL -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        onTutorialDone.invoke()

                    }
                }
            }
        }
    }

}
