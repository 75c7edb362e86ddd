/*
 * Runs the ID and password login screen: it sends the entered credentials through a lazily built
 * login data source and hands the result to the hosting activity. A text change in either field
 * re-checks the input and enables or disables the login button. A login click records the
 * auto-login choice, starts the "login_second_above_idpw" trace and subscribes to the login call
 * on the UI thread. A success either makes a second update call or passes the session to the
 * activity, while a failure stops the trace with an error result and shows an alert. The
 * login-status subscription opened in onViewCreated is kept as a dispose callback and released in
 * onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.login.netid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import app.login2.LoginDataSource2
import app.login2.LoginDataSourceImpl
import app.perf.ResultStatus
import app.perf.StartupTracer
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginEposNetIdReponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin

class LoginNetIdFragment : BaseFragment() {

    /**
     * Built lazily because requireContext() only works once the fragment is attached; the first
     * access is the biometric check in onViewCreated.
     */
    private val loginPresenter: LoginDataSource2 by lazy {
        LoginDataSourceImpl(
            loginRepository = LoginRepository(),
            localRepository = LocalRepository(requireContext())
        )
    }

    /**
     * Holds the disposal of the login-status subscription. It is null before onViewCreated and
     * again after onDestroyView.
     */
    private var disposeLoginStatus: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_login_netid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The startup page-view trace is stopped here only when biometric authentication is off.
        if (!loginPresenter.isUsingBiometricAuthenticate()) {
            StartupTracer.stopTrace("pageview-join_login-001")
        }

        // Each login-status emission reaches setActivityFlag on the UI thread for as long as the
        // view exists.
        val loginStatusSubscription = loginPresenter.getLoginStatus().observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
        disposeLoginStatus = { loginStatusSubscription.dispose() }

        // 利用規約のタイトルを変更する
        updateTermsTitle()

        bindListeners()
    }

    private fun updateTermsTitle() {
        // A null app name is formatted as an empty string. If the context is gone, the title is
        // null and the text view is cleared.
        val title = context?.getString(R.string.termsOfUseScreenTitle, loginPresenter.getAppName().orEmpty())
        requireView().findViewById<TextView>(R.id.tvConfirmTermOfUse).text = title
    }

    private fun bindListeners() {
        // Both fields call the same updateLoginButton, so the button always reflects the current
        // pair of values, not only the field that changed.
        requireView().findViewById<CustomEdtLogin>(R.id.edtNetID).apply {
            setTextChangeCallbacks(
                onTextChange = { updateLoginButton() }
            )
        }

        requireView().findViewById<CustomEdtLogin>(R.id.edtPassword).apply {
            setTextChangeCallbacks(
                onTextChange = { updateLoginButton() }
            )
        }

        requireView().findViewById<TextView>(R.id.tvResetPassword)
            .onClickWithAvoidRapidAction {
                // Whichever activity cast succeeds opens the URL. LoginActivity receives the
                // nullable value, while SplashActivity receives an empty string when no URL is
                // configured.
                hideKeyboardAndClearFocus()
                (activity as? LoginActivity)?.openWebView(
                    url = loginPresenter.getEposNetUrl()?.eposNetPwResendUrl?.readValue,
                )
                (activity as? SplashActivity)?.openWebView(
                    url = loginPresenter.getEposNetUrl()?.eposNetPwResendUrl?.readValue.orEmpty(),
                )
            }

        requireView().findViewById<TextView>(R.id.tvConfirmTermOfUse)
            .onClickWithAvoidRapidAction {
                hideKeyboardAndClearFocus()
                (activity as? LoginActivity)?.openWebView(
                    url = loginPresenter.getEposNetUrl()?.eposNetAppTermsUrl?.readValue,
                )
                (activity as? SplashActivity)?.openWebView(
                    url = loginPresenter.getEposNetUrl()?.eposNetAppTermsUrl?.readValue.orEmpty(),
                )
            }

        requireView().findViewById<Button>(R.id.btnLogin)
            .onClickWithAvoidRapidAction {
                // The LoginActivity flags are set before the request is sent, so they are already
                // in place when the response is handled. Auto-login takes the checkbox state at
                // the moment of the click.
                hideKeyboardAndClearFocus()

                (activity as? LoginActivity)?.also {
                    it.setFromRegisterFlowOrCompleteApplication(isFromRegisterFlowOrCompleteApplication = false)
                    it.setAutoLogin(
                        autoLogin = isAgreementChecked()
                    )
                }

                // This trace is stopped with a result on the ID/password hand-off, on a FAILURE
                // code, on a failed update and on an ApiException. After a successful update it is
                // not stopped in this class.
                StartupTracer.startTrace("login_second_above_idpw")
                loginPresenter.loginEposNet(
                    userId = requireView().findViewById<CustomEdtLogin>(R.id.edtNetID).text.orEmpty(),
                    password = requireView().findViewById<CustomEdtLogin>(R.id.edtPassword).text.orEmpty(),
                )
                    .observeOnUiThread()
                    .subscribe(
                        { loginEposNetResponse -> handleLoginResponse(loginEposNetResponse) },
                        { error -> handleError(error) }
                    )
            }

        // Toggling the checkbox also sends setAutoLogin to the data source straight away,
        // separately from the login click.
        requireView().findViewById<CheckBox>(R.id.checkboxLoginFln)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                onTermsCheckedChanged(buttonView, isChecked)
            }

        // Only a LoginActivity host opens this link; on any other host the click does nothing.
        requireView().findViewById<TextView>(R.id.tvTroubleWithLostCard)
            .onClickWithAvoidRapidAction {
                (activity as? LoginActivity)?.openWebView(
                    url = loginPresenter.getEposNetUrl()?.eposNetGuideInfoAnchor?.readValue,
                )
            }
    }

    private fun onTermsCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        loginPresenter.setAutoLogin(
            autoLogin = isChecked
        )
    }

    private fun handleLoginResponse(loginResponse: LoginEposNetIdReponse) {
        // Only the SUCCESS and FAILURE codes are handled; any other result code leads to no
        // action.
        if (loginResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            FirebaseAnalyticsTracker.apply {
                // The account id comes from the activity's stored value and is null when the host
                // is not a BaseActivity.
                setUserId((activity as? BaseActivity)?.getStoredAccountId())
                setUserProperties(
                    escCnId = (activity as? BaseActivity)?.getStoredAccountId(),
                )
                triggerLoginEvent("login_eposid")
            }
            val idpwWeaknessKbn = loginResponse.idpwWeaknessKbn
            // Only the exact string "0" leads to the update call. Any other value, including null,
            // records success on the trace and takes the activity hand-off below.
            if (idpwWeaknessKbn == "0") {
                observeUpdateAfterLogin()
            } else {
                StartupTracer.setTraceAttribute("login_second_above_idpw", "result", ResultStatus.SUCCESS.result)
                StartupTracer.stopTrace("login_second_above_idpw")
                (activity as? LoginActivity)?.also {
                    // The session id is saved before the hand-off. The customer number and name
                    // stay null for this flow.
                    it.saveLoginInfo(
                        sessionId = loginResponse.loginSessionID,
                        scrambledCustomerNum = null,
                        customerName = null,
                    )
                    // The same flag value from the response is passed on unchanged, marked as not
                    // coming from first registration.
                    it.checkIdPwWeakness(
                        idpwWeaknessKbn = loginResponse.idpwWeaknessKbn,
                        isFromFirstRegistration = false,
                    )
                }
            }
        } else if (loginResponse.resultCode == ApiResultStatus.FAILURE.code) {
            // A FAILURE code stops the trace with an error result before the dialog shows. When
            // the detail code is not one the dialog handles, onOtherError shows a one-button alert
            // with the server message.
            StartupTracer.setTraceAttribute("login_second_above_idpw", "result", ResultStatus.ERROR.result)
            StartupTracer.stopTrace("login_second_above_idpw")
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = loginResponse.detailCode,
                message = loginResponse.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = loginResponse.errorMessage,
                        buttonText = context?.getString(R.string.errorAlertCloseTitle)
                    )
                }
            )
        }
    }

    /**
     * This second request decides the final outcome of a "0" login; its errors go to the same
     * handleError as the login call.
     */
    private fun observeUpdateAfterLogin() {
        loginPresenter.updateAfterLogin()
            .observeOnUiThread()
            .subscribe(
                { updateAfterLoginResponse -> handleUpdateAfterLoginResponse(updateAfterLoginResponse) },
                { error -> handleError(error) }
            )
    }

    private fun handleUpdateAfterLoginResponse(updateAfterLoginResponse: UpdateAfterLoginResponse) {
        // On success the activity is told login succeeded with hasMain set to true. Every other
        // result code stops the trace as an error and shows the dialog.
        if (updateAfterLoginResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? LoginActivity)?.onLoginSucceeded(
                hasMain = true
            )
        } else {
            StartupTracer.setTraceAttribute("login_second_above_idpw", "result", ResultStatus.ERROR.result)
            StartupTracer.stopTrace("login_second_above_idpw")
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = updateAfterLoginResponse.detailCode,
                message = updateAfterLoginResponse.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = updateAfterLoginResponse.errorMessage,
                        buttonText = context?.getString(R.string.errorAlertCloseTitle)
                    )
                }
            )
        }
    }

    private fun isAgreementChecked(): Boolean {
        // The result is false if the checkbox is not found.
        return requireView().findViewById<CheckBox>(R.id.checkboxLoginFln)?.isChecked ?: false
    }

    private fun updateLoginButton() {
        // The data source decides validity; for example, when it rejects the current pair, the
        // button stays disabled until a later edit passes.
        val forceEnable = loginPresenter.isInputValid(
            id = requireView().findViewById<CustomEdtLogin>(R.id.edtNetID).text.orEmpty(),
            password = requireView().findViewById<CustomEdtLogin>(R.id.edtPassword).text.orEmpty()
        )
        requireView().findViewById<Button>(R.id.btnLogin).isEnabled = forceEnable
    }

    private fun handleError(error: Throwable) {
        // Only an ApiException stops the trace and shows an alert; any other throwable produces no
        // visible response.
        if (error is ApiException) {
            StartupTracer.setTraceAttribute("login_second_above_idpw", "result", ResultStatus.ERROR.result)
            StartupTracer.stopTrace("login_second_above_idpw")
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) == true,
            )
        }
    }

    private fun hideKeyboardAndClearFocus() {
        // Focus is cleared from both fields before the keyboard is hidden, so neither field
        // reopens it.
        requireView().findViewById<CustomEdtLogin>(R.id.edtNetID).clearFocus()
        requireView().findViewById<CustomEdtLogin>(R.id.edtPassword).clearFocus()
        activity?.hideKeyboard(view)
    }

    override fun onDestroyView() {
        // The subscription is disposed before super runs, and the field is reset so a repeated
        // call does nothing.
        disposeLoginStatus?.invoke()
        disposeLoginStatus = null
        super.onDestroyView()
    }

    override fun getNavigationType(): NavigationType {
        // No navigation bar type is used for this screen.
        return NavigationType.NONE
    }

    /**
     * Nothing is reloaded on resume; the state comes from the login-status subscription and the
     * fields.
     */
    override fun refreshOnResume() {
    }

    companion object {
        fun newInstance(): LoginNetIdFragment {
            return LoginNetIdFragment()
        }
    }

    override fun onBackStateChanged(isBackFromChild: Boolean) {
        // Each back-state change, whether or not it comes from a child, logs the same login screen
        // view to both trackers.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_Login",
            "epos_lifeapp_ログイン"
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_Login",
            "epos_lifeapp_ログイン"
        )
    }
}
