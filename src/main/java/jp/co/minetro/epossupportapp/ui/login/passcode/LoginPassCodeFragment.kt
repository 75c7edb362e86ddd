/*
 * A four-digit passcode login screen. Typed digits go into a text field, and four buttons show
 * through their selected state how many digits have been entered. The fourth digit schedules a
 * login 200 ms later. onViewCreated builds the data source, forwards its login-state stream to
 * setActivityFlag, resets the indicators and wires the forgot-passcode link and the text watchers.
 * requestLogin sends the device UUID, the scrambled customer number and the passcode, and routes
 * the outcome to handleLoginResponse or handleLoginFailure. onDestroyView cancels both the pending
 * delayed call and the in-flight request through loginHandler and cancelLogin.
 */
package jp.co.minetro.epossupportapp.ui.login.passcode

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.core.widget.addTextChangedListener

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity

import login2.LoginDataSource2
import login2.LoginDataSourceImpl

import me.grantland.widget.AutofitTextView

class LoginPassCodeFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so any use before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginDataSource2
    /**
     * Holds the field's live Editable rather than a copied string, so a later read sees whatever
     * the field contains at that moment.
     */
    private var passCodeText: Editable? = null
    /**
     * Carries the delayed login call, so onDestroyView can drop it before it runs against a
     * destroyed view.
     */
    private val loginHandler = Handler()
    /**
     * Set by requestLogin to dispose the most recent request; each new request replaces the
     * previous action.
     */
    private var cancelLogin: (() -> Unit)? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pass_code_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repo = LoginRepository()
        val local = LocalRepository(requireContext())
        viewModel = LoginDataSourceImpl(repo, local)
        // Each boolean the stream emits is passed to setActivityFlag on the UI thread.
        viewModel.getLoginStateObservable().observeOnUiThread().subscribe { enable ->
            setActivityFlag(enable)
        }
        // Indicators are reset before the watchers are attached, so this reset does not pass
        // through the watchers.
        resetPassCodeIndicators()
        setupForgotPassLink()
        setupPassCodeWatchers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback, including a login scheduled by the fourth
        // digit.
        loginHandler.removeCallbacksAndMessages(null)
        // Disposing the request keeps its handlers from running later, since they call
        // requireView, which throws once the view is gone.
        cancelLogin?.invoke()
        cancelLogin = null
        clearViewCache()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun clearViewCache() {
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(enableBackOnLogin: Boolean) {
    }

    /**
     * requireView throws IllegalStateException if this is called while the fragment has no view.
     */
    fun showKeyboard() {
        activity?.let {
            it.showKeyboard(requireView().findViewById<EditText>(R.id.edtPassCode))
        }
    }

    private fun resetPassCodeIndicators() {
        showKeyboard()
        requireView().findViewById<Button>(R.id.btnPassCode1).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode2).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode3).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode4).isSelected = false
    }

    private fun setupForgotPassLink() {

        requireView().findViewById<AutofitTextView>(R.id.tvForgotPass).onClickWithAvoidRapidAction {
            // Confirming the dialog calls updateLoginMethod. Success hides the LoginActivity
            // progress, and an error goes to showApiError.
            showErrorAlertTwoButton(
                message = getString(R.string.dialogForgotPW),
                upperButtonText = resources.getString(R.string.errorAlertOKButton),
                onUpperButtonClick = {
                    viewModel.updateLoginMethod()
                        .observeOnUiThread()
                        .subscribe({ hideLoading() }) { showApiError(it) }
                }
            )
        }
    }

    private fun setupPassCodeWatchers() {
        requireView().findViewById<EditText>(R.id.edtPassCode).apply {
            // Runs after every change, but a login is scheduled only when the length is exactly 4.
            // Deleting and retyping the fourth digit within 200 ms schedules two calls.
            addTextChangedListener(afterTextChanged = {
                passCodeText = it
                if (passCodeText?.length == 4) {
                    // The text is read when the delayed call runs, not when the fourth digit
                    // arrived, so edits made within the 200 ms are what gets sent. The handler binds
                    // to the looper of the thread that created the fragment.
                    loginHandler.postDelayed(
                        { requestLogin(passCodeText.toString()) },
                        200
                    )
                }
            })

            // For typing the third digit, start=2 and before=0, giving 2, so indicator 3 turns on
            // and indicator 4 off. For deleting the third digit, start=2 and before=1, giving 1,
            // so indicator 3 turns off. For deleting the first digit, start=0 and before=1, giving
            // -1, so the else branch turns off indicator 1.
            addTextChangedListener(onTextChanged = { _, start, before, _ ->
                // start - before is the index of the last digit entered
                when (start - before) {
                    0 -> {
                        requireView().findViewById<Button>(R.id.btnPassCode1).isSelected = true
                        requireView().findViewById<Button>(R.id.btnPassCode2).isSelected = false
                    }
                    1 -> {
                        requireView().findViewById<Button>(R.id.btnPassCode2).isSelected = true
                        requireView().findViewById<Button>(R.id.btnPassCode3).isSelected = false
                    }
                    2 -> {
                        requireView().findViewById<Button>(R.id.btnPassCode3).isSelected = true
                        requireView().findViewById<Button>(R.id.btnPassCode4).isSelected = false
                    }
                    // No branch clears anything here, since no fifth indicator exists.
                    3 -> requireView().findViewById<Button>(R.id.btnPassCode4).isSelected = true
                    else -> requireView().findViewById<Button>(R.id.btnPassCode1).isSelected = false
                }
            })
        }
    }

    /**
     * Only a LoginActivity host has its progress hidden; any other host is left unchanged.
     */
    private fun hideLoading() {
        val mActivity = activity
        if (mActivity is LoginActivity) {
            mActivity.showProgress(false)
        }
    }

    private fun requestLogin(passCode: String) {
        // If the host is not a BaseActivity or has no UUID, orEmpty passes an empty string as the
        // device UUID.
        val disposable = (activity as? BaseActivity)
            ?.let { it.getDeviceUuid() }
            .orEmpty()
            .let {
                // doOnSubscribe clears the field as the request starts. The watchers see a length
                // of 0, so no second login is scheduled.
                viewModel.loginAppPassCode(
                    it,
                    viewModel.getScrambledCustomerNumber(),
                    passCode
                )
            }
            .observeOnUiThread()
            .doOnSubscribe { clearPassCode() }
            .subscribe({ handleLoginResponse(it) }) { handleLoginFailure(it) }
        // Replaces any earlier cancel action, so only this disposable is reachable from
        // onDestroyView.
        cancelLogin = { disposable.dispose() }
    }

    // region handleLoginResponse

    private fun handleLoginResponse(loginResult: LoginAppPWResponse) {
        // Result codes are matched by prefix. A code that starts with neither the SUCCESS nor the
        // FAILURE code takes no action.
        when {
            loginResult.resultCode.orEmpty().startsWith(ApiResultStatus.SUCCESS.code) -> {
                // "0" completes the login: the session id is saved if present, the login time is
                // recorded, the biometric flag is set to false and the activity is notified. Any
                // other value goes to checkIdPwWeakness with false.
                if (loginResult.iDPWWeaknessKbn == "0") {
                    loginResult.loginSessionId?.let { viewModel.saveSessionId(it) }
                    viewModel.saveLastLoggedInTime()
                    viewModel.setLoginWithBiometricSuccess(false)

                    (activity as? LoginActivity)?.onLoginSucceeded(true)
                } else {
                    (activity as? LoginActivity)?.checkIdPwWeakness(
                        loginResult.iDPWWeaknessKbn,
                        false
                    )
                }
            }
            loginResult.resultCode.orEmpty().startsWith(ApiResultStatus.FAILURE.code) -> {
                // The field is cleared and the device vibrates before any alert, whatever the
                // detail code.
                clearPassCode()
                vibrateError()
                when {
                    // Detail code 0102 shows the server message and reopens the keyboard. Every
                    // other detail code goes to the activity's showErrorDialog.
                    loginResult.detailCode == EPOSCommonDetailError.APP_PASS_CODE_CODE_0102.code ->
                        showErrorAlertOneButton(
                            message = loginResult.errorMessage
                        )
                        .also { showKeyboard() }

                    else -> {
                        val mActivity = activity
                        if (mActivity is BaseActivity) {
                            mActivity.showErrorDialog(
                                loginResult.detailCode,
                                loginResult.errorMessage
                            ) {
                                // Callback passed to showErrorDialog; its alert's close button
                                // hides the LoginActivity progress.
                                showErrorAlertOneButton(
                                    message = loginResult.errorMessage,
                                    buttonText = getString(R.string.errorAlertCloseTitle)
                                ) {
                                    val parent = activity
                                    if (parent is LoginActivity) {
                                        parent.showProgress(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only an ApiException produces an alert; any other throwable shows nothing.
     */
    private fun showApiError(it: Throwable) {
        (it as? ApiException)?.let {
            showErrorAlertOneButton(message = it.errorMessage)
        }
    }

    /**
     * Only an ApiException produces an alert. Closing it clears the passcode and hides the
     * LoginActivity progress.
     */
    private fun handleLoginFailure(it: Throwable) {
        (it as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage
            ) {
                clearPassCode()
                val mActivity = activity
                if (mActivity is LoginActivity) {
                    mActivity.showProgress(false)
                }
            }
        }
    }

    //endregion
    private fun vibrateError() {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
            ?.vibrate(
                VibrationEffect.createOneShot(
                    400,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
    }

    /**
     * setText("") fires both watchers with a length of 0, so no login is scheduled. The explicit
     * deselects below then leave all four indicators off.
     */
    private fun clearPassCode() {
        requireView().findViewById<EditText>(R.id.edtPassCode).setText("")
        requireView().findViewById<Button>(R.id.btnPassCode1).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode2).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode3).isSelected = false
        requireView().findViewById<Button>(R.id.btnPassCode4).isSelected = false
    }
}
