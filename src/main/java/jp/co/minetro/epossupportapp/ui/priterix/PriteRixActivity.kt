/*
 * Runs a multi-step identity check as fragments in one container. onCreate picks the first screen
 * from a deep link or intent extras, and the public show and check methods move between screens
 * after that. checkAuthTutorial either opens the device-unlock fragment, requests a tutorial
 * setting, or checks device security and prompts for biometrics or the device credential. Every
 * successful path leads to checkSmsNecessity, which picks SMS transmission or the consent article,
 * or finishes with RESULT_OK. The lazily built authManager holds the flags and the biometric
 * failure count read here, and biometricCallBack keeps the live prompt so the failure handler can
 * close it.
 */
package jp.co.minetro.epossupportapp.ui.priterix

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkDefinitions
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.BiometricCallBack
import jp.co.minetro.epossupportapp.extension.BiometricType
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.authenticateBiometric
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.isBiometricEnable
import jp.co.minetro.epossupportapp.extension.isDeviceSecure
import jp.co.minetro.epossupportapp.extension.isDeviceUnSupportBiometric
import jp.co.minetro.epossupportapp.extension.isEnableUnlockDevice
import jp.co.minetro.epossupportapp.extension.isFingerprintAvailable
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.openSettingSecuritySystem
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.extension.showDialogAskToMoveUnLockByDevice
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.priterix.after.article.PriteRixArticleWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.auth.PriteRixMemberSNSTransmissionFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.auth.input.PriteRixMemberSNSAuthFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.auth.unlocked.DAuthByUnlockDeviceFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.description.one.PriteRixInfoWebViewOneFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.description.three.PriteRixDescriptionWebViewThreeFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.description.two.PriteRixDescriptionWebViewTwoFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.input.PriteRixAuthCodeInputFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.sending.PriteRixAuthCodeSendingFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.description.procedure.DProcedureDescriptionTermsWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.identification.IdentificationMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.priterix.onlyone.input.PriteRixOnlyOneAuthSMSInputFragment
import jp.co.minetro.epossupportapp.ui.priterix.onlyone.sending.PriteRixOnlyOneAuthSMSSendingFragment
import app.auth3.AuthManager
import org.threeten.bp.LocalDateTime

class PriteRixActivity : BaseActivity() {
    /**
     * Null until authenticateWithBiometric first runs, and replaced on each prompt.
     * handleAuthenticationFailed uses it to close the prompt that is showing before it opens a new
     * one.
     */
    private var biometricCallBack: BiometricCallBack? = null
    /**
     * Built on first use, so the three repositories are created only when a method here first
     * touches authManager. The LocalRepository gets this activity.
     */
    private val authManager by lazy { AuthManager(LocalRepository(this), EposRepository(), LoginRepository()) }

    companion object {
    }

    /**
     * Adds the auth-code input screen with a right-slide animation, tagged with its class name, as
     * the sending screen below is.
     */
    fun showAuthCodeInput() {
        addFragment(
            getContainerId(),
            PriteRixAuthCodeInputFragment.create(),
            { it.animSlideInRightSlideOutRight() },
            PriteRixAuthCodeInputFragment::class.java.name
        )
    }

    fun showAuthCodeSending() {
        addFragment(
            getContainerId(),
            PriteRixAuthCodeSendingFragment.create(),
            { it.animSlideInRightSlideOutRight() },
            PriteRixAuthCodeSendingFragment::class.java.name
        )
    }

    /**
     * This screen and the other description, SNS and unlock screens are added under the fixed tag
     * "javaClass" rather than their own class name.
     */
    fun showDescriptionThree() {
        addFragment(
            getContainerId(),
            PriteRixDescriptionWebViewThreeFragment.create(),
            { it.animSlideInRightSlideOutRight() },
            "javaClass"
        )
    }

    fun showDescriptionTwo() {
        addFragment(
            getContainerId(),
            PriteRixDescriptionWebViewTwoFragment.create(),
            { it.animSlideInRightSlideOutRight() },
            "javaClass"
        )
    }

    fun showMemberSnsAuth() {
        addFragment(
            getContainerId(),
            PriteRixMemberSNSAuthFragment.newInstance(),
            { it.animSlideInRightSlideOutRight() },
            "javaClass"
        )
    }

    public override fun onResumeRefresh() {
    }

    /**
     * Every show method here and each getCurrentFragment and popFragment call use this one
     * container.
     */
    override fun getContainerId(): Int = R.id.frPriteRixContainer

    /**
     * Resets the stored failure count to 0 and passes true, so confirmBiometricLoginChange checks
     * whether biometric login is already in use before going on.
     */
    private fun handleAuthenticationSuccess() {
        authManager.saveAuthenticBiometricTime(0)
        confirmBiometricLoginChange(true)
    }

    /**
     * A success code continues to checkSmsNecessity. A failure code goes to showErrorDialog, whose
     * onOtherError fallback shows a one-button alert with the response message. Any other result
     * code leaves the screen unchanged.
     */
    private fun handleTutorialSettingResponse(response: TutorialSettingResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                checkSmsNecessity()
            }
            ApiResultStatus.FAILURE.code -> {
                showErrorDialog(detailCode = response.detailCode, message = response.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(message = response.errorMessage,
                            titleButton = getString(R.string.errorAlertCloseTitle) )
                    }
                )
            }
        }
    }

    /**
     * Unlike the tutorial handler, this one sends every code other than success to the error
     * dialog.
     */
    private fun handleCertWayUpdateResponse(response: CertWayUpdateResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                checkSmsNecessity()
            }
            else -> {
                showErrorDialog(detailCode = response.detailCode, message = response.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                )
            }
        }
    }

    /**
     * The upper button opens the device credential screen. The lower button posts the 106 error
     * alert to the main thread 200 ms later, rather than showing it inside the click callback.
     */
    private fun showMoveToDeviceUnlockDialog() {
        showDialogAskToMoveUnLockByDevice(
            onUpperButtonClick = {
                openDeviceUnlockScreen()
            },
            onBelowButtonClick = {
                Handler(Looper.getMainLooper()).postDelayed({
                    showErrorAlertOneButton(
                        message = getString(R.string.priteRixLSError106Message),
                        titleButton = getString(R.string.errorAlertCloseTitle),
                    )
                }, 200)
            }
        )
    }

    /**
     * If biometrics are locked, this goes straight to the unlock dialog. Otherwise it starts a
     * prompt and wires its success, failure, cancel and permanent-error callbacks to the handlers
     * in this class.
     */
    private fun authenticateWithBiometric(
        title: String = getString(R.string.biometricDialogTitle),
        cancel: String = getString(R.string.biometricDialogCancel),
    ) {
        if (!authManager.isBiometricLocked()) {
            // With a stored count of 5 or more and the enabled flag still false, the count is
            // reset first. For example, count 5 with flag false starts the prompt from 0, while
            // count 5 with flag true keeps 5.
            if (authManager.getAuthenticBiometricTime() >= 5 && !authManager.isEnabledFlag()) {
                authManager.saveAuthenticBiometricTime(0)
            }
            // The lambda given to authenticateBiometric opens the unlock dialog. The returned
            // callback is kept in the field for handleAuthenticationFailed.
            biometricCallBack = authenticateBiometric(
                title,
                cancel,
                {
                    showMoveToDeviceUnlockDialog()
                },
            )

            biometricCallBack?.let {
                // Seeds the callback with the stored count, so failures keep counting from earlier
                // prompts.
                it.setTimeFail(authManager.getAuthenticBiometricTime())
                it.setBiometricType(BiometricType.LOGIN)
                it.onAuthenticSucceeded = this::handleAuthenticationSuccess
                it.onAuthenticFailed = this::handleAuthenticationFailed
                // Cancelling the prompt shows the same 106 alert as declining the unlock dialog.
                it.onCancelClicked = {
                    showErrorAlertOneButton(
                        message = getString(R.string.priteRixLSError106Message),
                        titleButton = getString(R.string.errorAlertCloseTitle),
                    )
                }
                it.onOutOfFiveTimeValidate = {
                    showMoveToDeviceUnlockDialog()
                }
                // Shows the unlock dialog first. If some failures are already stored, it records
                // the lock time as now and raises the count by one, so 3 becomes 4. A count of 0
                // stores nothing.
                it.onAuthenticPermanent = {
                    showMoveToDeviceUnlockDialog()
                    if (authManager.getAuthenticBiometricTime() != 0) {
                        authManager.setBiometricLockedTime(LocalDateTime.now())
                        authManager.saveAuthenticBiometricTime(authManager.getAuthenticBiometricTime() + 1)
                    }
                }
            }
        } else {
            showMoveToDeviceUnlockDialog()
        }
    }

    /**
     * The callback's code overwrites the stored count. Only a failure while the enabled flag is
     * false causes a retry: the flag is set, the current prompt is closed, and after 100 ms a new
     * prompt opens with the settings title. Later failures only update the count, because the flag
     * stays true.
     */
    private fun handleAuthenticationFailed(code : Int) {
        authManager.saveAuthenticBiometricTime(code)
        if (!authManager.isEnabledFlag()) {
            authManager.setEnabledFlag(true)
            biometricCallBack?.closeAuthenticPopup()
            Handler(Looper.getMainLooper()).postDelayed({
                authenticateWithBiometric(
                    title = getString(R.string.biometricSettingDialogTitle),
                )
            }, 100)
        }
    }

    /**
     * True adds the unlock-auth fragment with animation. False replaces the container content,
     * which onCreate uses for the first screen. isCheckAuthStatus is handed to the fragment either
     * way.
     */
    private fun showDeviceUnlockAuth(isShowSuccessDialog: Boolean = true, isCheckAuthStatus: Boolean = false) {
        if (isShowSuccessDialog) {
            addFragment(
                getContainerId(),
                DAuthByUnlockDeviceFragment.newInstance(isCheckAuthStatus),
                { it.animSlideInRightSlideOutRight() },
                "javaClass"
            )
        } else {
            replaceFragment(
                containerId = getContainerId(),
                fragment = DAuthByUnlockDeviceFragment.newInstance(
                    isCheckAuthStatus
                )
            )
        }
    }

    /**
     * Default first screen from onCreate when no deep link or known extra is present. It replaces
     * whatever the container holds.
     */
    private fun showProcedureDescription() {
        replaceFragment(
            containerId = getContainerId(),
            fragment = DProcedureDescriptionTermsWebViewFragment.createInstance()
        )
    }

    /**
     * First screen for menu id DIGITAL_CARD_001.
     */
    private fun showPriteRixInfo() {
        replaceFragment(
            containerId = getContainerId(),
            fragment = PriteRixInfoWebViewOneFragment.newInstance()
        )
    }

    /**
     * Same add-or-replace choice as showDeviceUnlockAuth. checkSmsNecessity uses the defaults
     * (add, status check off), and onCreate passes false, true.
     */
    private fun showMemberSnsTransmission(
        isShowSuccessDialog: Boolean = true,
        isCheckAuthStatus: Boolean = false
    ) {
        if (isShowSuccessDialog) {
            addFragment(
                getContainerId(),
                PriteRixMemberSNSTransmissionFragment.newInstance(isCheckAuthStatus),
                { it.animSlideInRightSlideOutRight() },
                "javaClass"
            )
        } else {
            replaceFragment(
                containerId = getContainerId(),
                fragment = PriteRixMemberSNSTransmissionFragment.newInstance(
                    isCheckAuthStatus
                )
            )
        }
    }

    /**
     * First screen when the intent carries "key_digital_otp".
     */
    private fun showOnlyOneAuthInput() {
        replaceFragment(
            containerId = getContainerId(),
            fragment = PriteRixOnlyOneAuthSMSInputFragment.newInstance()
        )
    }

    /**
     * A null subject becomes empty through orEmpty. The defaults add the screen with status
     * checking on, while the deep link in onCreate passes false, false to replace it with checking
     * off.
     */
    fun showIdentificationSelection(subject: String? = "",isShowSuccessDialog: Boolean = true, isCheckAuthStatus: Boolean = true) {
        if (isShowSuccessDialog) {
            addFragment(
                getContainerId(),
                IdentificationMethodSelectionFragment.newInstance(subject.orEmpty(), isCheckAuthStatus),
                { it.animSlideInRightSlideOutRight() },
                "javaClass"
            )
        } else {
            replaceFragment(
                containerId = getContainerId(),
                fragment = IdentificationMethodSelectionFragment.newInstance(subject.orEmpty(), isCheckAuthStatus)
            )
        }
    }

    fun showOnlyOneAuthSmsSending() {
        addFragment(
            getContainerId(),
            PriteRixOnlyOneAuthSMSSendingFragment.createInstance(),
            { it.animSlideInRightSlideOutRight() },
            PriteRixOnlyOneAuthSMSSendingFragment::class.java.name
        )
    }
    /**
     * Passes legalDocUrl2 to openEposNetWebView, together with a block that adds the article
     * fragment sliding up.
     */
    fun showArticle() {
        openEposNetWebView(authManager.getLegalDocUrl2()) {
            addFragment(
                getContainerId(),
                PriteRixArticleWebViewFragment.newInstance(),
                { it.animSlideInUpSlideOutUp() },
                "javaClass"
            )
        }

    }
    /**
     * Pops the top fragment, then 200 ms later checks which fragment is on top and clears its
     * inputs if it is the one-time-code input screen.
     */
    fun popAndRefreshOnlyOneAuthInput() {
        popFragment()
        Handler(Looper.getMainLooper()).postDelayed({
            refreshOnlyOneAuthInput()
        }, 200)

    }
    /**
     * Any other fragment on top is left as it is.
     */
    private fun refreshOnlyOneAuthInput() {
        val inputFragment = getCurrentFragment(getContainerId())
        if (inputFragment is PriteRixOnlyOneAuthSMSInputFragment) {
            inputFragment.clearInputs()
        }
    }
    /**
     * The flag is compared as a string. "1" adds the SMS transmission screen, "0" moves on to the
     * consent check, and any other value leaves the current screen.
     */
    fun checkSmsNecessity() {
        when (authManager.getPriteRixData().smsNecessityFlag) {
            "1" -> {
                //SMS送信要の場合、本人認証画面へ遷移
                showMemberSnsTransmission()
            }
            "0" -> {
                //SMS送信不要の場合、本人認証同意文面有無判定
                checkLegalDocDisplay()
            }
        }
    }

    /**
     * "1" opens the consent article. "0" returns RESULT_OK with the activity's own launch intent
     * as the result data, then finishes. Other values do nothing.
     */
    private fun checkLegalDocDisplay() {
        when (authManager.getPriteRixData().legalDocDisplayFlag) {
            "1" -> {
                //同意文面有の場合、同意文面画面へ遷移
                showArticle()
            }
            "0" -> {
                //同意文面無の場合、アプリへ戻る
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Only ApiException errors show an alert, and other throwables end here silently. The alert is
     * cancelable when isNoNetworkError accepts the error's code.
     */
    private fun handleApiError(error: Throwable) {
        (error as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isCancelable = isNoNetworkError(it.code),
            )
        }
    }

    /**
     * Checks run in this order: with no unlock method, a dialog offers security settings; next,
     * biometrics if usable; last, the device credential screen if isDeviceSecure holds. If none
     * applies, nothing opens.
     */
    private fun checkDeviceSecurity() {
        if (!isEnableUnlockDevice()) {
            val title = getString(R.string.priteRixLSError104Message)
            showErrorAlertTwoButton(
                message = title,
                upperButtonTitle = getString(R.string.meyasuSettingButtonText),
                belowButtonTitle = getString(R.string.priteRixWebViewBtnBack),
                onUpperButtonClick = {
                    openSettingSecuritySystem()
                })
        } else if (!isDeviceUnSupportBiometric() && isBiometricEnable() && isFingerprintAvailable()) {
            // Reached only when biometrics are supported, enabled and a fingerprint is available.
            authenticateWithBiometric()

        } else {
            if (isDeviceSecure())
                openDeviceUnlockScreen()
        }
    }

    /**
     * Does nothing if the keyguard service is missing or has no secure lock set.
     */
    private fun openDeviceUnlockScreen() {
        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager?
        if (km != null && km.isKeyguardSecure) {
            val i = km.createConfirmDeviceCredentialIntent(
                getString(R.string.devicePinSettingNotification),
                ""
            )
            // 3333 is the request code onActivityResult checks to continue the flow.
            startActivityForResult(i, 3333)
        }
    }

    /**
     * The flag is nullable. false opens the unlock-auth screen, true asks for biometric or device
     * proof, and null keeps the screen.
     */
    fun checkAuthTutorial() {
        when (authManager.getPriteRixData().authTutorialFlag) {
            false -> {
                showDeviceUnlockAuth()
            }
            true -> {
                // The tutorial setting is requested only after a successful biometric login.
                // Otherwise the device security checks run first, and their success paths lead
                // back toward checkSmsNecessity.
                if (authManager.isLoginWithBiometricSuccess()) {
                    authManager.requestTutorialSetting().observeOnUiThread().subscribe(
                        { response ->
                            handleTutorialSettingResponse(response)
                        },
                        { error ->
                            handleApiError(error)
                        }
                    )
                } else {
                    checkDeviceSecurity()
                }
            }
            // An unset flag leaves the screen as it is.
            null -> {}
        }
    }
    /**
     * false, used after device credential success, goes straight to checkSmsNecessity. true, used
     * after biometric success, continues at once if biometric login is already in use. Otherwise
     * it asks to switch: OK sends the update and continues on success, and Cancel continues
     * without it.
     */
    fun confirmBiometricLoginChange(isCheckBiometricLogin: Boolean) {
        if (isCheckBiometricLogin) {
            if(authManager.isUsingBiometricAuthenticate()) {
                checkSmsNecessity()
            } else {
                showErrorAlertTwoButton(
                    message = getString(R.string.priteRixLoginSettingChangeConfirmationTitle),
                    upperButtonTitle = getString(R.string.dialogTutorialTvOk),
                    belowButtonTitle = getString(R.string.dialogTutorialTvCancel),
                    onUpperButtonClick = {
                        authManager.requestBiometricLoginUpdate().observeOnUiThread().subscribe(
                            { response ->
                                handleCertWayUpdateResponse(response)
                            },
                            { error -> handleApiError(error) }
                        )
                    },
                    onBelowButtonClick = {
                        checkSmsNecessity()
                    }
                )
            }
        } else {
            checkSmsNecessity()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_card)
        setupScreen()
        // Every result emitted by authManager drives the progress indicator for the life of the
        // activity.
        authManager.getResultSubject().observeOnUiThread()
            .subscribe {
                showProgress(it)
            }
        // A deep link whose path contains SELECT_USER_VERIFY wins over the extras. The return
        // skips the extra checks below.
        intent?.data?.let {
            if (it.pathSegments?.contains(DigitalDeeplinkDefinitions.SELECT_USER_VERIFY.value) == true) {
                val subject = it.getQueryParameter(DigitalDeeplinkDefinitions.METHOD.value)
                showIdentificationSelection(subject, false, false)
                return
            }
        }
        // A menu id that matches none of the four cases opens no screen.
        if (intent.hasExtra("KEY_MENU_ID_DIGITAL_CARD")) {
            when (intent.getStringExtra("KEY_MENU_ID_DIGITAL_CARD")) {
                PriteRixScreenId.DIGITAL_CARD_001.id -> showPriteRixInfo()
                PriteRixScreenId.DIGITAL_CARD_008.id -> {
                    showDeviceUnlockAuth(false, true)
                }
                PriteRixScreenId.DIGITAL_CARD_003.id -> {
                    showMemberSnsTransmission(false, true)
                }
                PriteRixScreenId.DIGITAL_CARD_005.id -> {
                    showArticle()
                }
            }
        } else if(intent.hasExtra("key_digital_otp")) {
            // Checked only when no menu id extra is present.
            showOnlyOneAuthInput()
        }else {
            showProcedureDescription()
        }
    }
    /**
     * After the default back handling, the fragment now on top decides what happens next. The
     * one-time-code input screen finishes with RESULT_OK and no data, and the sending screen is
     * popped once more.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val fragment = getCurrentFragment(getContainerId())
        if (fragment is PriteRixOnlyOneAuthSMSInputFragment) {
            setResult(RESULT_OK)
            finish()
        } else if (fragment is PriteRixOnlyOneAuthSMSSendingFragment) {
            popFragment()
        }
    }
    /**
     * Only request 3333 is handled. RESULT_OK continues through confirmBiometricLoginChange(false)
     * to checkSmsNecessity, RESULT_CANCELED shows the 106 alert, and other result codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3333) {
            when(resultCode) {
                Activity.RESULT_OK -> {
                    confirmBiometricLoginChange(false)
                }
                Activity.RESULT_CANCELED -> {
                    showErrorAlertOneButton(
                        message = getString(R.string.priteRixLSError106Message),
                        titleButton = getString(R.string.errorAlertCloseTitle),
                    )
                }
            }
        }
    }
}
