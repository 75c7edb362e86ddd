/*
 * Drives the first-login screen as a chain of Rx requests, each answered on the UI thread by a
 * handler that starts the next step. The temporary ID comes first, then the login way, which may
 * reveal and load the captcha. The button then sends the login itself and, for a finished login,
 * the after-login update. The disposables of each chained request and of the login status
 * subscription gather in viewDisposers and are disposed in onDestroyView, since their callbacks
 * reach the views through requireView. Failures end in showApiFailure or handleError;
 * showApiFailure defers to BaseActivity.showErrorDialog, so codes with a page of their own open
 * the common error screen instead of an alert.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertWayResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.isGooglePlayServiceAvailable
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.onTextChangeListener
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.login.dialog.ExaminationDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin
import login.LoginApi
import login.LoginInteractor

/**
 * First sign-in on this device with the EPOS Net ID and password (and the captcha when the server asks for one).
 * The screen first asks for the temporary ID (its reception number goes into the membership-special link), and a
 * member back from joining is offered the net registration. A successful login registers the device's push
 * token; a first-time member goes on to the registration screens, a weak ID/password to the weakness page; any
 * other member finishes the login here.
 */
class LoginFirstTimeFragment : BaseFragment() {

    /**
     * Built on first use, so it needs an attached context. It outlives each view, which is why the
     * subscriptions made on it are disposed per view.
     */
    val viewModel: LoginApi by lazy { LoginInteractor(LoginRepository(), LocalRepository(requireContext())) }

    /** Set while the screen cannot go on without a captcha (its way could not be read); closing the alert then ends the app. */
    var captchaPending = false

    /** Disposes the requests and the subject subscription made while the view exists. */
    private val viewDisposers = mutableListOf<() -> Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login_first_time, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subject outlives the view, so without this disposal each recreated view would add
        // one more subscriber.
        viewModel.loginStatusSubject.observeOnUiThread().subscribe { setActivityFlag(it) }.also { viewDisposers += it::dispose }
        bindListeners()
        // The join offer shows at once, without waiting for the temporary ID request started
        // below.
        if (viewModel.isJoining()) showEposNetJoinDialog()
        // Starts the chain: a successful temporary ID leads to the login way request in
        // handleTemporaryId.
        viewModel.fetchTemporaryId().observeOnUiThread().subscribe(::handleTemporaryId) { handleError(it) }
            .also { viewDisposers += it::dispose }
    }

    private fun showEposNetJoinDialog() {
        // The dialog has no message; its upper button carries the join link's display name, which
        // is null when getEposNetUrl or its join URL is null.
        val dialog = ExaminationDialog.newInstance(
            "", isAddUpperBottomButton = true, upperButtonName = viewModel.getEposNetUrl()?.eposNetJoinUrl?.displayName
        )
        dialog.upperAction = ShowEposNetJoinDialog(dialog, this)
        dialog.show(childFragmentManager, ExaminationDialog::class.java.name)
    }

    private fun handleTemporaryId(response: EposNetTemporaryIdResponse) {
        // Unlike showApiFailure, a failure here runs ShowTemporaryIdError when the detail code has
        // no error page of its own.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            viewModel.fetchPreLoginCertWay().observeOnUiThread().subscribe(::handleCertWay) { handleError(it) }
                .also { viewDisposers += it::dispose }
        } else {
            (activity as? BaseActivity)?.let { it.showErrorDialog(response.detailCode, response.errorMessage, ShowTemporaryIdError(it, response)) }
        }
    }

    /**
     * These lookups go through requireView, so they may only run while the view exists; their
     * callers run from listeners or from subscriptions that end with the view.
     */
    private fun edtId() = requireView().findViewById<CustomEdtLogin>(R.id.edtFirstLoginId)
    private fun edtPassword() = requireView().findViewById<CustomEdtLogin>(R.id.edtFirstLoginPassword)
    private fun edtCaptcha() = requireView().findViewById<EditText>(R.id.edtCaptcha)

    private fun bindListeners() {
        // A field left empty shows its error when it loses focus; the button stays off until the input is valid.
        listOf(edtId(), edtPassword()).forEach { edt ->
            edt.setTextChangeCallbacks(onTextChange = { edt.showError(false); updateLoginButton() })
            edt.setValidationCallbacks(validateIdpw = { edt.showError(edt.text.isNullOrEmpty()) })
        }
        edtCaptcha().onTextChangeListener(onTextChanged = { updateLoginButton() })
        requireView().findViewById<TextView>(R.id.tvReloadCaptcha).onClickWithAvoidRapidAction { reloadCaptcha() }
        requireView().findViewById<Button>(R.id.btnFirstLogin).onClickWithAvoidRapidAction { login() }
        requireView().findViewById<TextView>(R.id.tvMembershipSpecial)
            .onClickWithAvoidRapidAction { ReadMembershipSpecialHandler(this).invoke("") }
        requireView().findViewById<TextView>(R.id.tvJoin)
            .onClickWithAvoidRapidAction { (activity as? LoginActivity)?.openJoinLp(false) }
    }

    /**
     * The captcha text goes in even while the captcha row is hidden, so the button's state rests
     * on isLoginInputValid alone.
     */
    private fun updateLoginButton() {
        requireView().findViewById<Button>(R.id.btnFirstLogin).isEnabled = viewModel.isLoginInputValid(
            edtId().text.orEmpty(), edtPassword().text.orEmpty(), edtCaptcha().text.toString()
        )
    }

    /**
     * Also false when there is no view, since a null visibility never equals VISIBLE.
     */
    fun areCaptchaViewsVisible(): Boolean = view?.findViewById<View>(R.id.llCaptcha)?.visibility == View.VISIBLE

    fun reloadCaptcha() {
        viewModel.fetchPreLoginCertImage().observeOnUiThread().subscribe({ response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                // certImg arrives Base64 encoded and is decoded into the bytes of the bitmap that
                // is shown.
                val bytes = Base64.decode(response.certImg.orEmpty(), Base64.DEFAULT)
                requireView().findViewById<ImageView>(R.id.imgCaptcha)
                    .setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                // Emptying the field fires its text listener, so the login button is checked again
                // for the new image.
                edtCaptcha().setText("")
            } else {
                showApiFailure(response.detailCode, response.errorMessage)
            }
        }) { handleError(it) }.also { viewDisposers += it::dispose }
    }

    private fun handleCertWay(response: PreLoginCertWayResponse) {
        if (response.resultCode != ApiResultStatus.SUCCESS.code) {
            // Set before the alert opens, so it already holds by the time the alert is closed.
            captchaPending = true
            showApiFailure(response.detailCode, response.errorMessage, FinishAppIfFlagged(this))
        } else if (response.certWayDiv == "01") {
            // Only the way "01" shows the captcha row and loads its image; any other successful
            // way leaves the row as the layout has it.
            requireView().findViewById<View>(R.id.llCaptcha).visibility = View.VISIBLE
            reloadCaptcha()
        }
    }

    private fun login() {
        val loginActivity = activity as? LoginActivity
        val isAutoLogin = requireView().findViewById<CheckBox>(R.id.checkboxFirstLoginAuto).isChecked
        // The choice goes to the activity as well; handleLoginResponse later reads the activity's
        // isAutoLoginChecked when it saves the auto-login division.
        loginActivity?.setAutoLogin(isAutoLogin)
        viewModel.setAutoLogin(isAutoLogin)
        val userId = edtId().text.orEmpty()
        val password = edtPassword().text.orEmpty()
        loginActivity?.saveCredentials(userId, "", password)
        // The captcha field's text is sent even when no captcha was asked for.
        viewModel.loginFirst(userId, password, edtCaptcha().text.toString())
            .observeOnUiThread()
            .subscribe(::handleLoginResponse) { handleError(it) }
            .also { viewDisposers += it::dispose }
    }

    private fun handleLoginResponse(response: LoginFirstResponse) {
        // Without a LoginActivity the answer is dropped: nothing is saved and no error is shown.
        val loginActivity = activity as? LoginActivity ?: return
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // The token is registered for every successful login, before the branch below picks
            // where the member goes.
            registerDeviceToken(response.scrambledCustomerNum)
            when {
                // This branch passes on only the response's data; neither the session nor the
                // login state is saved here.
                response.pamRequiredFlg == "1" ->
                    loginActivity.openFirstRegistration(FirstTimeLoginInfo.fromLoginFirstResponse(response))
                // Any value other than "0", null included, takes this branch: for example "1"
                // saves the session and opens the weakness check.
                response.idpwWeaknessKbn != "0" -> {
                    loginActivity.saveLoginInfo(response.loginSessionId, response.scrambledCustomerNum, response.customerName)
                    loginActivity.checkIdPwWeakness(response.idpwWeaknessKbn, false)
                }
                else -> {
                    loginActivity.saveLoginInfo(response.loginSessionId, response.scrambledCustomerNum, response.customerName)
                    loginActivity.saveLoginState()
                    // isAutoLoginChecked true gives AUTO_LOGIN_FROM_NEXT_TIME, false gives
                    // NONE_AUTO_LOGIN.
                    loginActivity.saveAutoLoginDivision(
                        if (loginActivity.isAutoLoginChecked()) AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
                        else AutoLoginDivision.NONE_AUTO_LOGIN.value
                    )
                    // Only this branch calls updateAfterLogin; its success ends the login through
                    // onLoginSucceeded.
                    viewModel.updateAfterLogin().observeOnUiThread().subscribe(::handleUpdateAfterLogin) { handleError(it) }
                        .also { viewDisposers += it::dispose }
                }
            }
            return
        }
        // Reached only when the result code is not success.
        when (response.detailCode) {
            // 0104 is also on BaseActivity's page list, but here the screen is opened directly
            // with this response's own extras.
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code ->
                startActivityWithPushData<CommonErrorActivity>(init = ApiCode0104IntentExtras(response))
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0106.code, EPOSLoginDetailCodeError.API_DETAIL_CODE_0108.code ->
                startActivityWithPushData<CommonErrorActivity>(init = ApiDetailIntentExtras(response))
            // A wrong ID or password (0201) and every other code: the server's message, then a fresh captcha.
            else -> showApiFailure(response.detailCode, response.errorMessage, ReattemptLoginOnFail(this))
        }
    }

    /** Registers the device's push token for the member, as the puzzle and security-code logins do. */
    private fun registerDeviceToken(customerNum: String?) {
        // Keeps this value when the token task fails before the assignment below.
        var deviceToken = ""
        if (context?.isGooglePlayServiceAvailable() == true) {
            // The listener runs later on the main thread, so the calls after this if block have
            // already run for every member by then.
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                try {
                    // result throws when the task failed, and the catch then syncs the device
                    // without a token.
                    deviceToken = it.result.orEmpty()
                    syncDeviceInfo(deviceToken, customerNum)
                } catch (e: Exception) {
                    syncDeviceInfo(null, customerNum)
                }
                KarteTracker.identifyUser(deviceToken)
                KarteTracker.identifyUser(customerNum)
            }
        } else {
            syncDeviceInfo(null, customerNum)
        }
        viewModel.disableNotifications()
        KarteTracker.setMaruiNotifFlags("0", "0")
        KarteTracker.identifyUser(customerNum)
        FirebaseAnalyticsTracker.setUserId(customerNum)
        FirebaseAnalyticsTracker.setUserProperties(escCnId = customerNum)
        FirebaseAnalyticsTracker.triggerLoginEvent("first_login")
    }

    private fun syncDeviceInfo(deviceToken: String?, customerNum: String?) {
        // Nulls are sent as empty strings, and the result and any error are ignored. The
        // subscription is not added to viewDisposers, so it is not cancelled with the view.
        viewModel.syncDeviceInfo(deviceToken ?: "", customerNum ?: "").observeOnIoThread().subscribe({ }, { })
    }

    private fun handleUpdateAfterLogin(response: UpdateAfterLoginResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? LoginActivity)?.onLoginSucceeded(false)
        } else {
            showApiFailure(response.detailCode, response.errorMessage)
        }
    }

    /**
     * Detail codes with an error page open the common error screen and onClose never runs; any
     * other code gets a one-button alert that runs onClose when it is closed. Without a
     * BaseActivity nothing is shown.
     */
    private fun showApiFailure(detailCode: String?, message: String?, onClose: () -> Unit = {}) {
        (activity as? BaseActivity)?.showErrorDialog(detailCode, message) {
            showErrorAlertOneButton(
                message = message,
                buttonText = getString(R.string.errorAlertCloseTitle),
                onOkButtonClick = onClose
            )
        }
    }

    private fun handleError(error: Throwable) {
        // Only an ApiException is shown; any other throwable ends the chain with nothing shown.
        // Each shown error closes through ReattemptLoginOnFail, whichever request failed, and a
        // no-network code hides the title.
        if (error is ApiException) {
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) == true,
                onOkButtonClick = ReattemptLoginOnFail(this)
            )
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onDestroyView() {
        // Disposing here stops each pending callback that would call requireView after the view is
        // gone; clearing leaves the list empty for the next view.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    /**
     * Nothing reloads on resume; the requests run once per view from onViewCreated.
     */
    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackFromChild: Boolean) {}

    companion object {
        private const val KEY_IS_ADD = "key_is_add"

        fun newInstance(isAdd: Boolean): LoginFirstTimeFragment = LoginFirstTimeFragment().apply {
            // Arguments are kept when the system recreates the fragment, so isAdd survives that
            // too.
            arguments = Bundle().apply { putBoolean(KEY_IS_ADD, isAdd) }
        }
    }
}
