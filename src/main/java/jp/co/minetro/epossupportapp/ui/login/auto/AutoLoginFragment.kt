/*
 * Runs the automatic or biometric follow-up login inside the login activity and routes the
 * outcome: on success it stores the session and either chains the post-login update or passes the
 * weakness flag to the activity, and on failure it chooses an alert and a next screen from the
 * detail code. onViewCreated starts a startup trace and subscribes to both the handler's result
 * stream and its autoLogin call. Every subscription is wrapped as a dispose lambda in one list,
 * which onDestroyView runs and then empties. Stream errors from either call end in handleError,
 * whose alerts lead to handleBackOrExit.
 */
package jp.co.minetro.epossupportapp.ui.login.auto

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import autologin.AutoLoginHandler
import autologin.AutoLoginHandlerImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.login.netid.LoginNetIdFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEPOSToolBar
import app.perf.ResultStatus
import app.perf.StartupTracer
import app.attrs.ViewIds

class AutoLoginFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments, so the fragment carries no state of its own into the login flow.
         */
        fun newInstance() = AutoLoginFragment()
    }

    /**
     * Caches views by id so that findCachedViewById looks each one up only once per view
     * hierarchy; onDestroyView clears it so a later hierarchy never gets views from an earlier
     * one.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Each entry disposes one subscription; this covers both the observeViewModel streams and any
     * updateAfterLogin stream added later, so all of them stop with the view.
     */
    private val disposables = mutableListOf<() -> Unit>()

    /**
     * Built on first access, which is in onViewCreated; requireContext would throw if it were
     * touched before the fragment is attached.
     */
    private val viewModel: AutoLoginHandler by lazy {
        val local = LocalRepository(requireContext())
        val login = LoginRepository()
        AutoLoginHandlerImpl(local, login)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_auto_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolBar()
        observeViewModel()
    }

    private fun setupToolBar() {
        (findCachedViewById(ViewIds.toolBar) as CustomEPOSToolBar).run {
            setEmailIconVisible(View.INVISIBLE)
            setSettingIconVisible(View.INVISIBLE)
        }
    }

    private fun observeViewModel() {
        // The trace started here is stopped later by trackLoginResult, which picks the name from
        // isAutoLoginPending again; it only stops this same trace if that value has not changed in
        // between.
        val isAutoLoginPending = viewModel.isAutoLoginPending()
        if (isAutoLoginPending) {
            StartupTracer.startTrace("login_second_above_auto")
        } else {
            StartupTracer.startTrace("login_second_above_biometrics")
        }
        (activity as? LoginActivity)?.let {
            // The handler is told whether the activity has already recorded a successful biometric
            // login before autoLogin runs, so that call can see the flag.
            val skipBiometric = it.isBiometricLoginSucceeded()
            viewModel.setSkipBiometric(skipBiometric)
        }

        // Each value from the handler's result stream is handed to setActivityFlag on the UI
        // thread.
        val resultDisposable = viewModel.getResultSubject()
            .observeOnUiThread()
            .subscribe { hasError ->
                setActivityFlag(hasError)
            }
        disposables.add { resultDisposable.dispose() }

        // A response with a non-success result code still arrives here rather than in the error
        // callback; only a failed stream goes to handleError.
        val loginDisposable = viewModel.autoLogin()
            .observeOnUiThread()
            .subscribe({ response ->
                handleLoginResponse(response)
            }, {
                handleError(it)
            })
        disposables.add { loginDisposable.dispose() }
    }

    private fun handleLoginResponse(response: LoginAutoResponse) {
        val resultSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if (resultSuccess) {
            (activity as? LoginActivity)?.run {
                // The session id is stored before the weakness check, so both branches below run
                // with the session saved.
                saveLoginInfo(response.loginSessionId, null, null)
                // Only the exact value "0" chains updateAfterLogin; any other value, including
                // null, stops the trace as a success and passes the flag on, with null sent as "".
                if (response.idpwWeaknessKbn == "0") {
                    saveLoginState()
                    observeUpdateAfterLogin()
                } else {
                    trackLoginResult(ResultStatus.SUCCESS.result)
                    checkIdPwWeakness(response.idpwWeaknessKbn.orEmpty(), false)
                }
            }
            // The analytics user id is set on every successful response, even when the activity is
            // not a LoginActivity and the session is not saved.
            FirebaseAnalyticsTracker.run {
                setUserId((activity as? BaseActivity)?.getStoredAccountId())
                setUserProperties(
                    escCnId = (activity as? BaseActivity)?.getStoredAccountId()
                )
            }
            FirebaseAnalyticsTracker.triggerLoginEvent("login_auto")
        } else {
            // In biometric mode, meaning no auto login is pending, a failure also clears the
            // stored biometric-success flag.
            if (!viewModel.isAutoLoginPending()) {
                viewModel.setLoginWithBiometricSuccess(false)
            }
            trackLoginResult(ResultStatus.ERROR.result)
            when (response.detailCode) {
                // Once the alert is closed, these codes turn off biometric login, clear the login
                // and startup dates, set the division to no auto login, and restart the app from
                // the splash screen.
                EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0301.code,
                EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0303.code,
                EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0304.code
                -> {
                    KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                    ) {
                        viewModel.setUsingBiometricAuthenticate(false)
                        viewModel.setLoginWithBiometricSuccess(false)
                        viewModel.deleteLoginDateAndStartupDate()
                        (activity as? LoginActivity)?.saveAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
                        startActivityWithPushData<SplashActivity> {}
                        activity?.finish()
                    }
                }

                // This branch runs the same reset steps as the three re-login codes above.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code,
                -> {
                    KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                    ) {
                        viewModel.setUsingBiometricAuthenticate(false)
                        viewModel.setLoginWithBiometricSuccess(false)
                        viewModel.deleteLoginDateAndStartupDate()
                        (activity as? LoginActivity)?.saveAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
                        startActivityWithPushData<SplashActivity> {}
                        activity?.finish()
                    }
                }

                // Unlike the codes above, these wipe all app data through clearAllDataInApp before
                // restarting from the splash screen.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0201.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0202.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0204.code,
                -> {
                    KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                    ) {
                        viewModel.clearAllDataInApp()
                        startActivityWithPushData<SplashActivity>()
                        activity?.finish()
                    }
                }

                else -> {
                    (activity as? BaseActivity)?.showErrorDialog(
                        detailCode = response.detailCode,
                        message = response.errorMessage) {
                        // The error screen always receives the fixed RE_LOGIN_CODE_0401 code,
                        // whatever the response's own detail code was, together with the response
                        // message.
                        startActivityWithPushData<CommonErrorActivity> {
                            putExtra(
                                "KEY_LS_API_DETAIL_CODE",
                                EPOSCommonDetailError.RE_LOGIN_CODE_0401.code
                            )
                            putExtra(
                                "KEY_LS_API_DETAIL_MESSAGE", response.errorMessage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets a result attribute on the trace and stops it; every error path and the weakness-flag
     * success path call this.
     */
    private fun trackLoginResult(result: String) {
        if (viewModel.isAutoLoginPending()) {
            StartupTracer.setTraceAttribute("login_second_above_auto", "result", result)
            StartupTracer.stopTrace("login_second_above_auto")
        } else {
            StartupTracer.setTraceAttribute("login_second_above_biometrics", "result", result)
            StartupTracer.stopTrace("login_second_above_biometrics")
        }
    }

    /**
     * Runs only after a successful auto login with weakness flag "0"; its stream errors share
     * handleError with the login call.
     */
    private fun observeUpdateAfterLogin() {
        val updateDisposable = viewModel.updateAfterLogin()
            .observeOnUiThread()
            .subscribe({ response ->
                handleUpdateAfterLoginResponse(response)
            }, {
                handleError(it)
            })
        disposables.add { updateDisposable.dispose() }
    }

    private fun handleUpdateAfterLoginResponse(response: UpdateAfterLoginResponse) {
        val resultSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if (resultSuccess) {
            (activity as? LoginActivity)?.onLoginSucceeded(true)
        } else {
            trackLoginResult(ResultStatus.ERROR.result)
            (activity as? BaseActivity)?.let { baseActivity ->
                // Detail codes 5001..5019 are handled with an alert instead of the common error screen
                baseActivity.showErrorDialog(
                    detailCode = response.detailCode,
                    message = response.errorMessage) {
                    // For example, detail code "5007" parses to 5007, which lies in the inclusive
                    // range, so a close-only alert is shown; "abc" or null gives null, the
                    // comparison with true is false, and the common error screen opens. This check
                    // runs only after the first error dialog is closed.
                    if (response.detailCode?.toIntOrNull()?.let {
                            IntRange(
                                EPOSCommonDetailError.LS_API_ERROR_CODE_5001.code.toInt(),
                                EPOSCommonDetailError.LS_API_ERROR_CODE_5019.code.toInt(),
                            ).contains(it)
                        } == true
                    ) {
                        KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                        baseActivity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = baseActivity.getString(R.string.errorAlertCloseTitle),
                        ) {
                            handleBackOrExit()
                        }
                    } else {
                        baseActivity.startActivityWithPushData<CommonErrorActivity> {
                            putExtra(
                                "KEY_LS_API_DETAIL_CODE",
                                EPOSCommonDetailError.RE_LOGIN_CODE_0401.code
                            )
                            putExtra(
                                "KEY_LS_API_DETAIL_MESSAGE", response.errorMessage
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // The view cache is cleared first, then every stored dispose lambda runs, and the list is
        // emptied so a new view starts with no stale entries.
        disposables.forEach { it() }
        disposables.clear()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns null when the fragment has no view or the id is not found, and nothing is cached in
     * that case, so a later call looks again.
     */
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {

    }

    private fun handleError(e: Throwable) {
        // ApiException shows its own message; any other Throwable shows its exception message.
        if (e is ApiException) {
            // Both branches reset the biometric flag only in biometric mode and stop the trace as
            // an error before showing an alert.
            val isAutoLoginPending = viewModel.isAutoLoginPending()
            if (!isAutoLoginPending) {
                viewModel.setLoginWithBiometricSuccess(false)
            }
            trackLoginResult(ResultStatus.ERROR.result)
            showErrorAlertOneButton(
                message = e.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false
            ) {
                handleBackOrExit()
            }
        } else {
            if (!viewModel.isAutoLoginPending()) {
                viewModel.setLoginWithBiometricSuccess(false)
            }
            trackLoginResult(ResultStatus.ERROR.result)
            showErrorAlertOneButton(
                message = e.message.orEmpty()
            ) {
                handleBackOrExit()
            }
        }
    }

    /**
     * Both screen views are recorded on every call, whatever the value of inBackState.
     */
    override fun onBackStateChanged(inBackState: Boolean) {
        KarteTracker.trackKarteScreenView(
            viewName = "epos_lifeapp_login_InProgressAutoLogin",
            screenName = "epos_lifeapp_\u30ed\u30b0\u30a4\u30f3_\u30aa\u30fc\u30c8\u30ed\u30b0\u30a4\u30f3\u4e2d",
            track2Ga = false
        )
        FirebaseAnalyticsTracker.trackScreenView(
            screenName = "epos_lifeapp_\u30ed\u30b0\u30a4\u30f3_\u30aa\u30fc\u30c8\u30ed\u30b0\u30a4\u30f3\u4e2d",
            screenClass = "epos_lifeapp_login_InProgressAutoLogin"
        )
    }

    fun handleBackOrExit() {
        // Return to the net ID login screen if it is on the back stack, otherwise offer to close the app
        val hasLoginNetIdFragment = parentFragmentManager.fragments.any {
            it is LoginNetIdFragment
        }
        // The processing flag is cleared before popping, so the net ID screen is not left marked
        // as mid-login.
        if (hasLoginNetIdFragment) {
            (activity as? LoginActivity)?.setLoginProcessing(false)
            (activity as? BaseActivity)?.popFragment()
        } else {
            (activity as? BaseActivity)?.showAlertFinishApplication()
        }
    }
}
