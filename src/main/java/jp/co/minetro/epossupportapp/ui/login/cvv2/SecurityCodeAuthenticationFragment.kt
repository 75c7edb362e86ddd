/*
 * Collects a three-digit security code from a shuffled on-screen number pad and sends it to the
 * login back end, picking one of two requests by the isFromWeakness argument. Without that flag,
 * the code goes with the user ID and password to loginFirst. Its success either opens first
 * registration, or saves the result and calls updateAfterLogin, or hands idpwWeaknessKbn back to
 * LoginActivity. With the flag, the code goes with the stored session ID to requestSecurityCode.
 * The keypad, backspace and submit handlers share the securityCode string and keep the three
 * indicator buttons and the submit button in step with its length.
 */
package jp.co.minetro.epossupportapp.ui.login.cvv2

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.isGooglePlayServiceAvailable
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import app.login.LoginDataSource2
import app.login.LoginDataSourceImpl
import app.login.NumberAdapter
import io.karte.android.visualtracking.internal.VTHook

/**
 * Screen state lives in plain fields that onViewCreated fills from the arguments, so anything
 * reading them earlier sees the defaults declared below.
 */
class SecurityCodeAuthenticationFragment : BaseFragment() {

    companion object {
        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_PASSWORD = "KEY_PASSWORD"
        private const val KEY_IS_FROM_WEAKNESS = "KEY_IS_FROM_WEAKNESS"
        private const val KEY_VULNERABILITY_DIVISION = "KEY_VULNERABILITY_DIVISION"
        private const val KEY_IS_FROM_FIRST_REGISTRATION = "KEY_IS_FROM_FIRST_REGISTRATION"

        /**
         * Packs all five values into the arguments bundle. A null string is stored as null, and
         * onViewCreated reads it back as an empty string because getString with a default returns
         * that default for null values.
         */
        fun newInstance(
            userId: String?,
            password: String?,
            isFromWeakness: Boolean,
            vulnerabilityDivision: String?,
            isFromFirstRegistration: Boolean
        ): SecurityCodeAuthenticationFragment {
            return SecurityCodeAuthenticationFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_USER_ID, userId)
                    putString(KEY_PASSWORD, password)
                    putBoolean(KEY_IS_FROM_WEAKNESS, isFromWeakness)
                    putString(KEY_VULNERABILITY_DIVISION, vulnerabilityDivision)
                    putBoolean(KEY_IS_FROM_FIRST_REGISTRATION, isFromFirstRegistration)
                }
            }
        }
    }

    /**
     * Built lazily because LocalRepository needs requireContext(), which throws before the
     * fragment is attached. The first access is the observeLoginState call in onViewCreated.
     */
    private val viewModel: LoginDataSource2 by lazy {
        LoginDataSourceImpl(
            LoginRepository(),
            LocalRepository(requireContext())
        )
    }
    /**
     * Digits entered so far, always zero to three characters. Its length decides which indicator
     * buttons are selected and whether submit and delete are enabled.
     */
    private var securityCode = ""
    private var isFromWeakness = false
    private var userId = ""
    private var password = ""
    /**
     * Passed unchanged to proceedAfterLogin once requestSecurityCode succeeds.
     */
    private var vulnerabilityDivision = ""
    private var isFromFirstRegistration = false

    // 番号キーのアダプター
    private val keypadAdapter by lazy {
        // The adapter is built from one call to getShuffledNumbers. setupKeypad maps each tapped
        // index through a fresh call, so the appended digit matches the key's label only while
        // that method keeps returning the same list.
        NumberAdapter(viewModel.getShuffledNumbers())
    }

    private fun syncDeviceInfo(deviceToken: String?, customerNumber: String?) {
        // A missing token or customer number is sent as an empty string rather than null.
        viewModel.syncDeviceInfo(deviceToken ?: "", customerNumber ?: "").observeOnIoThread().subscribe(
            {
                onSyncDeviceInfoSuccess(it)
            },
            {
                onSyncDeviceInfoError(it)
            }
        )
    }

    private fun onSyncDeviceInfoSuccess(response: SyncDeviceInfoResponse) {
    }

    private fun onSyncDeviceInfoError(it: Throwable) {
    }

    /**
     * Runs first on every FAILURE result, so after any rejected code the user enters all three
     * digits again and submit stays off until then.
     */
    private fun clearSecurityCodeInput() {
        requireView().findViewById<Button>(R.id.button_security_code_input_1).isSelected = false
        requireView().findViewById<Button>(R.id.button_security_code_input_2).isSelected = false
        requireView().findViewById<Button>(R.id.button_security_code_input_3).isSelected = false

        securityCode = ""

        requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = false
    }


    /**
     * The Firebase token is fetched asynchronously. The code after the listener runs before the
     * token arrives, so the notification reset and analytics calls below happen before
     * syncDeviceInfo.
     */
    private fun registerDeviceAndSync(customerNumber: String?) {
        var deviceToken = ""
        // The == true check makes a detached fragment with a null context take the
        // no-Play-services branch, so the sync still runs, only without a token.
        if (context?.isGooglePlayServiceAvailable() == true) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                try {
                    // If the token task failed, reading result throws. The catch then syncs with a
                    // null token, and deviceToken stays "", which is what identifyUser receives.
                    deviceToken = task.result.orEmpty()
                    syncDeviceInfo(deviceToken, customerNumber)
                } catch (e: Exception) {
                    syncDeviceInfo(null, customerNumber)
                }
                KarteTracker.identifyUser(deviceToken)
                // With Play services available, the customer number is passed to identifyUser
                // twice: once here when the token callback fires, and once immediately below.
                KarteTracker.identifyUser(customerNumber)
            }
        } else {
            syncDeviceInfo(null, customerNumber)
        }
        viewModel.clearNotificationSettings()

        KarteTracker.setMaruiNotifFlags("0", "0")

        KarteTracker.identifyUser(customerNumber)
        FirebaseAnalyticsTracker.setUserId(customerNumber)
        FirebaseAnalyticsTracker.setUserProperties(
            escCnId = customerNumber
        )
        // Fires on every SUCCESS of loginFirst, including the branches that go on to first
        // registration or the idpwWeaknessKbn check.
        FirebaseAnalyticsTracker.triggerLoginEvent("first_login")

    }

    /**
     * Only an ApiException produces an alert; any other throwable is dropped silently. The title
     * is hidden when BaseActivity reports the code as a no-network error, and it is shown when the
     * activity is not a BaseActivity.
     */
    private fun handleApiError(e: Throwable) {
        (e as? ApiException)?.let { apiException ->
            showErrorAlertOneButton(
                message = apiException.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                    code = apiException.code
                ) ?: false
            )
        }
    }

    private fun handleFirstLoginResponse(response: LoginFirstResponse) {
        // A result code other than SUCCESS or FAILURE matches no branch, so nothing happens and
        // the entered code stays on screen.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {

                // Device registration runs for every successful first login, before the branch
                // chosen below.
                registerDeviceAndSync(response.scrambledCustomerNum)
                when {
                    // pamRequiredFlg "1" is checked first, so it wins over any idpwWeaknessKbn
                    // value.
                    response.pamRequiredFlg == "1" -> {
                        (activity as? LoginActivity)?.openFirstRegistration(
                            FirstTimeLoginInfo.fromLoginFirstResponse(response)
                        )
                    }
                    // "0" is the only idpwWeaknessKbn value that completes login here. Any other
                    // value, including null, falls to the else branch.
                    response.idpwWeaknessKbn == "0" -> {
                        // The login result is saved before the auto-login division is set and
                        // before updateAfterLogin is requested, so that request runs after the
                        // save.
                        viewModel.saveLoginResult(response)
                        val isAutoLoginEnabled =
                            (activity as? LoginActivity)?.isAutoLoginChecked() == true
                        if (isAutoLoginEnabled) {
                            viewModel.setAutoLoginDivision(
                                AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
                            )
                        } else {
                            viewModel.setAutoLoginDivision(
                                AutoLoginDivision.NONE_AUTO_LOGIN.value
                            )
                        }

                        fetchUpdateAfterLogin()
                    }
                    else -> {
                        // セッションIDを保持
                        (activity as? LoginActivity)?.saveLoginInfo(
                            sessionId = response.loginSessionId,
                            scrambledCustomerNum = response.scrambledCustomerNum,
                            customerName = response.customerName
                        )
                        (activity as? LoginActivity)?.checkIdPwWeakness(
                            response.idpwWeaknessKbn,
                            isFromFirstRegistration = false
                        )
                    }
                }

            }
            ApiResultStatus.FAILURE.code -> {
                clearSecurityCodeInput()

                when (response.detailCode) {
                    // Code 0104 sends the enum's own code string, while 0106 and 0108 below send
                    // response.detailCode. Since the when matched, both carry the same value to
                    // CommonErrorActivity.
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code -> {
                        KarteTracker.trackErrorPage(
                            response.detailCode ?: ""
                        )
                        startActivityWithPushData(
                            CommonErrorActivity::class.java,
                            requestCode = 9463,
                            init = {
                                putExtra(
                                    "KEY_LS_API_DETAIL_CODE",
                                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code
                                )
                                putExtra(
                                    "KEY_LS_API_DETAIL_MESSAGE",
                                    response.errorMessage
                                )
                            }
                        )
                    }
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0106.code,
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0108.code -> {
                        KarteTracker.trackErrorPage(
                            response.detailCode ?: ""
                        )
                        startActivityWithPushData(
                            CommonErrorActivity::class.java,
                            requestCode = 9463,
                            init = {
                                putExtra(
                                    "KEY_LS_API_DETAIL_CODE",
                                    response.detailCode
                                )
                                putExtra(
                                    "KEY_LS_API_DETAIL_MESSAGE",
                                    response.errorMessage
                                )
                            }
                        )
                    }
                    // These four codes show a dialog whose OK action restarts LoginActivity with
                    // KEY_OPEN_IGNORE_AUTO_LOGIN. finishAffinity then closes this activity and
                    // those below it in the task, so Back cannot return here.
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0107.code,
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0201.code,
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0204.code,
                    EPOSLoginDetailCodeError.API_DETAIL_CODE_0208.code -> {
                        KarteTracker.trackErrorDialog(
                            response.detailCode ?: ""
                        )
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            title = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                // ログイン画面へ
                                startActivityWithPushData(
                                    LoginActivity::class.java,
                                    requestCode = 9463,
                                    init = {
                                        putExtra(
                                            "KEY_OPEN_IGNORE_AUTO_LOGIN",
                                            true
                                        )
                                    }
                                )
                                activity?.finishAffinity()
                            }
                        )
                    }

                    else -> {
                        (activity as? BaseActivity)?.showErrorDialog(
                            detailCode = response.detailCode,
                            message = response.errorMessage
                        ) {
                            showErrorAlertOneButton(
                                message = response.errorMessage,
                                title = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                    }
                }
            }
        }
    }

    private fun handleSecurityCodeResponse(response: SecurityCodeResponse) {
        when (response.resultCode) {
            // Only the session ID is saved; the customer number and name are passed as null.
            // proceedAfterLogin then gets the vulnerabilityDivision and isFromFirstRegistration
            // read from arguments.
            ApiResultStatus.SUCCESS.code -> {
                (activity as? LoginActivity)?.saveLoginInfo(
                    sessionId = response.loginSessionId,
                    scrambledCustomerNum = null,
                    customerName = null
                )
                (activity as? LoginActivity)?.proceedAfterLogin(
                    vulnerabilityDivision = vulnerabilityDivision,
                    isFromFirstTimeLogin = isFromFirstRegistration
                )
            }
            ApiResultStatus.FAILURE.code -> {
                clearSecurityCodeInput()

                // 7002 is the only detail code on this path that sends the user back to the login
                // screen. Every other code uses the generic error dialog.
                if (response.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_7002.code) {
                    KarteTracker.trackErrorDialog(
                        detailCode = response.detailCode ?: ""
                    )
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        title = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            // ログイン画面へ
                            startActivityWithPushData(
                                LoginActivity::class.java,
                                requestCode = 9463,
                                init = {putExtra(
                                    "KEY_OPEN_IGNORE_AUTO_LOGIN",
                                    true)
                                }
                            )
                            activity?.finishAffinity()
                        }
                    )
                } else {
                    (activity as? BaseActivity)?.showErrorDialog(
                        detailCode = response.detailCode,
                        message = response.errorMessage
                    ) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            title = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }

    private fun handleUpdateAfterLoginResponse(response: UpdateAfterLoginResponse) {
        // Any result code other than SUCCESS, FAILURE or unknown alike, takes the error branch.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        // Success finishes the login as the other login screens do. The failure path shows an
        // error dialog instead.
        if (isSuccess) {
            (activity as? LoginActivity)?.onLoginSucceeded(false)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    title = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    private fun setupSubmitButton() {
        val submitButton = requireView().findViewById<Button>(R.id.btnSubmit)
        // Submit is only enabled at three digits, but the handler reads securityCode at click
        // time, whichever request it sends.
        submitButton.onClickWithAvoidRapidAction {
            if (isFromWeakness) {
                // With no BaseActivity the UUID is sent as an empty string instead of failing.
                val uuid = (activity as? BaseActivity)?.getDeviceUuid() ?: ""
                val loginSessionId = (activity as? LoginActivity)?.getStoredSessionId() ?: ""

                viewModel.requestSecurityCode(
                        uuid = uuid,
                        loginSessionId = loginSessionId,
                        cvv2 = securityCode
                    ).observeOnUiThread().subscribe(
                    { response ->
                        handleSecurityCodeResponse(response)
                    },
                    { error ->
                        handleApiError(error)
                    }
                )
            }
            else {
                val uuid =  (activity as? BaseActivity)?.getDeviceUuid() ?: ""

                viewModel.loginFirst(
                        uuid = uuid,
                        userId = userId,
                        password = password,
                        cvv2 = securityCode
                    ).observeOnUiThread().subscribe(
                    { response ->
                        handleFirstLoginResponse(response)
                    },
                    {
                        handleApiError(it)
                    }
                )
            }
        }
    }

    /**
     * Taps after the third digit are ignored. Submit is switched off at each accepted tap and
     * switched back on only when the length reaches 3. Example: with a shuffled list whose third
     * entry is 9, tapping index 2 on an empty code gives "9", selects input 1 and enables delete.
     */
    private fun setupKeypad() {
        val adapter = keypadAdapter
        adapter.onItemClick = { index ->
            if (securityCode.length < 3) {
                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = false
                securityCode += viewModel.getShuffledNumbers()[index]

                when (securityCode.length) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.text_delete).isEnabled = true
                        requireView().findViewById<Button>(R.id.button_security_code_input_1).isSelected = true
                    }
                    2 -> {
                        requireView().findViewById<Button>(R.id.button_security_code_input_2).isSelected = true
                    }
                    3 -> {
                        requireView().findViewById<Button>(R.id.button_security_code_input_3).isSelected = true
                        requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = true
                    }
                }

            }
        }
    }

    private fun setupViews() {
        setupKeypad()
        setupBackspaceButton()
        setupSubmitButton()
    }

    /**
     * setOnClickListener is used here rather than onClickWithAvoidRapidAction, so each tap removes
     * one digit immediately.
     */
    private fun setupBackspaceButton() {
        requireView().findViewById<TextView>(R.id.text_delete).setOnClickListener {
            onBackspaceClicked(it)
        }
    }

    /**
     * Removes the last digit and deselects the indicator just past the new length. For example,
     * "482" becomes "48" and input 3 is deselected; reaching length 0 also disables delete. Submit
     * is turned off because fewer than three digits remain.
     */
    private fun onBackspaceClicked(it: View?) {
        // The fragment and the clicked view are handed to VTHook before the input changes.
        VTHook.hookDynamicInvoke(arrayOf<Any?>(this, it))
        if (securityCode.isNotEmpty()) {
            securityCode = securityCode.dropLast(1)
            requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = false
            when (securityCode.length) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.text_delete).isEnabled = false
                    requireView().findViewById<Button>(R.id.button_security_code_input_1).isSelected = false
                }
                1 -> {
                    requireView().findViewById<Button>(R.id.button_security_code_input_2).isSelected = false
                }
                2 -> {
                    requireView().findViewById<Button>(R.id.button_security_code_input_3).isSelected = false
                }
            }
        }
    }

    /**
     * This and setupKeypad both use the same lazy adapter instance, so the list gets its click
     * handler whichever one runs first.
     */
    private fun setupKeypadAdapter() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_numbers)
        recyclerView.adapter = keypadAdapter
    }


    private fun fetchUpdateAfterLogin() {
        // Reads the checkbox again rather than reusing the value from handleFirstLoginResponse,
        // with a missing LoginActivity counted as false.
        val isAutoLogin = (activity as? LoginActivity)?.isAutoLoginChecked() ?: false

        viewModel.updateAfterLogin(isAutoLogin).observeOnUiThread()
            .subscribe(
                {
                    handleUpdateAfterLoginResponse(it)
                },
                {
                    handleApiError(it)
                }
            )
    }

    override fun refreshOnResume() {
    }

    /**
     * The screen names reported to both Karte and Firebase depend on isFromWeakness, which must
     * already hold the value from the arguments. track2Ga is false because Firebase gets its own
     * call below.
     */
    override fun onBackStateChanged(visible: Boolean) {
        if (isFromWeakness) { // ご本人様確認画面
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_login_IdentityVerification",
                screenName = "epos_lifeapp_ご本人様確認",
                track2Ga = false
            )
            FirebaseAnalyticsTracker.trackScreenView(
                screenClass = "epos_lifeapp_login_IdentityVerification",
                screenName = "epos_lifeapp_ご本人様確認"
            )
        }
        else { // 初回ログインCVV2画面
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_login_FirstLoginCVV2",
                screenName = "epos_lifeapp_初回ログインCVV2認証",
                track2Ga = false
            )
            FirebaseAnalyticsTracker.trackScreenView(
                screenClass = "epos_lifeapp_login_FirstLoginCVV2",
                screenName = "epos_lifeapp_初回ログインCVV2認証"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_security_code_authentication,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read before any handler is set up, because the submit and response
        // handlers read these fields when they run.
        arguments?.let { args ->

            isFromWeakness = args.getBoolean(KEY_IS_FROM_WEAKNESS, false)
            userId = args.getString(KEY_USER_ID, "")
            password = args.getString(KEY_PASSWORD, "")
            vulnerabilityDivision = args.getString(KEY_VULNERABILITY_DIVISION, "")
            isFromFirstRegistration = args.getBoolean(KEY_IS_FROM_FIRST_REGISTRATION, false)
        }
        // Every login-state emission is forwarded to setActivityFlag on the UI thread for as long
        // as the subscription lives.
        viewModel.observeLoginState().observeOnUiThread()
            .subscribe { isLogin ->
                setActivityFlag(isLogin)
            }

        // The setup calls use requireView(), so they must stay after the view exists, which is
        // already true inside onViewCreated.
        setupKeypadAdapter()
        setupViews()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }
}
