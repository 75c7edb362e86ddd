/*
 * Shows a screen in the login flow for changing the login ID, the password or both, in a mode
 * chosen from the vulnerability division and first-registration flag passed as arguments.
 * onViewCreated sets that mode, copies the activity's auto-login checkbox into the view model,
 * mirrors the view model's flag back to the activity and wires the input validators; every
 * validator ends by recomputing whether submit is enabled. Submitting calls requestUpdate, and on
 * success the fragment stores auto-login division, session id and login state in LoginActivity
 * before calling requestAutoLogin, whose success shows a mode-specific completion dialog and then
 * navigates on. Each subscription's dispose action goes into viewDisposers, which onDestroyView
 * runs and empties.
 */
package jp.co.minetro.epossupportapp.ui.login.update

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.VulnerabilityDiv
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.JoinLoginDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.isValidIDPW
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.widget.NonFocusingEditText
import kotlinx.android.synthetic.main.fragment_idpw_update.*
import viewmodel.IDPWUpdateViewModel
import viewmodel.IDPWUpdateViewModelImpl

class IDPWUpdateFragment : BaseFragment() {

    companion object {
        /**
         * Stores both values under the same keys that onViewCreated reads back; if the keys
         * differ, onViewCreated gets an empty division and false. A division matching none of the
         * six VulnerabilityDiv values leaves updateMode null, and the submit button state is then
         * never recomputed.
         */
        fun newInstance(vulnerabilityDivision: String, isFromFirstRegistration: Boolean): IDPWUpdateFragment {
            return IDPWUpdateFragment().apply {
                arguments = Bundle().apply {
                    putString("VULNERABILITY_DIVISION", vulnerabilityDivision)
                    putBoolean("IS_FROM_FIRST_REGISTRATION", isFromFirstRegistration)
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Built on first access, which comes no earlier than onViewCreated, so requireContext always
     * finds the fragment attached. Being a fragment property, the same view model outlives view
     * recreation while the subscriptions do not.
     */
    private val viewModel: IDPWUpdateViewModel by lazy {
        val localRepository = LocalRepository(requireContext())
        val loginRepository = LoginRepository()
        IDPWUpdateViewModelImpl(localRepository, loginRepository)
    }
    // 変更する項目を示す定数(ログインID変更/パスワード変更/ログインIDとパスワード変更)
    enum class UpdateMode {
        ID_CHANGE,      // ログインID変更のみ
        PW_CHANGE,      // パスワード変更のみ
        ID_PW_CHANGE    // ログインIDとパスワード変更
    }
    // 新しいログインID（確認）のチェック実施済みフラグ
    private var userIdConfirmed = false
    // 新しいパスワード（確認）のチェック実施済みフラグ
    private var passwordConfirmed = false
    /**
     * Stays null until applyVulnerabilityDivision matches a division. While null,
     * updateSubmitButton changes nothing and the completion dialog message is empty.
     */
    private var updateMode: UpdateMode? = null
    // Disposes the subscriptions made while the current view exists.
    private val viewDisposers = mutableListOf<() -> Unit>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_idpw_update, container, false)
    }
    /**
     * The order matters: applyVulnerabilityDivision sets updateMode and which field groups are
     * visible before bindListeners, so the first validator callback already knows which fields to
     * test.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or key gives an empty division here and false for the flag
        // below.
        val vulnerabilityDiv: String = arguments?.getString("VULNERABILITY_DIVISION") ?: ""

        val isFromFirstRegistration: Boolean = arguments?.getBoolean("IS_FROM_FIRST_REGISTRATION", false) ?: false
        // 遷移元画面で表示モードを決定する
        applyVulnerabilityDivision(vulnerabilityDiv, isFromFirstRegistration)

        (activity as? LoginActivity)?.isAutoLoginChecked()?.apply {
            // Runs only when the host is LoginActivity and isAutoLoginChecked yields a non-null
            // value, because apply sits behind a safe call. It runs before observeLoginFlag below
            // subscribes.
            viewModel.setLoginFlag(this)
        }

        // Sends each auto-login flag the view model emits back to the activity on the UI thread.
        // Its dispose action is recorded so onDestroyView stops it along with the view.
        viewModel.observeLoginFlag()
            .observeOnUiThread()
            .subscribe { isAutoLogin ->
                setActivityFlag(isAutoLogin)
            }
            .also { d -> viewDisposers.add { d.dispose() } }

        // Listeners are bound last, after the mode and the visible field groups are settled.
        bindListeners()
    }

    /**
     * Records the same screen view with both Karte and Firebase each time this callback fires.
     */
    override fun onBackStateChanged(isForwardStack: Boolean) {
        KarteTracker.trackEvent("epos_lifeapp_login_ProceduresIDPWChange")
        FirebaseAnalyticsTracker.trackScreenView(
            screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
            screenName = "epos_lifeapp_ID・PW変更のお手続き"
        )
    }

    /**
     * Each mode hands a (current, new, confirm) triple to isSubmittable. In ID_PW_CHANGE both
     * triples must pass: if the ID triple passes but the password triple fails, the button is
     * disabled. Fields hidden by the mode are not consulted, and a null mode leaves the enabled
     * state as it was.
     */
    private fun updateSubmitButton() {
        when (updateMode) {
            UpdateMode.ID_CHANGE -> {
                idpw_update_btn_submit.isEnabled = viewModel.isSubmittable(
                    edtCurrentUserId.text,
                    edtNewUserId.text,
                    edtNewUserIdConfirm.text
                )
            }
            UpdateMode.PW_CHANGE -> {
                idpw_update_btn_submit.isEnabled = viewModel.isSubmittable(
                    edtCurrentPassword.text,
                    edtNewPassword.text,
                    edtNewPasswordConfirm.text
                )
            }
            UpdateMode.ID_PW_CHANGE -> {
                idpw_update_btn_submit.isEnabled = viewModel.isSubmittable(
                    edtCurrentUserId.text,
                    edtNewUserId.text,
                    edtNewUserIdConfirm.text
                ) && viewModel.isSubmittable(
                    edtCurrentPassword.text,
                    edtNewPassword.text,
                    edtNewPasswordConfirm.text
                )
            }
            else -> {}
        }
    }

    /**
     * 脆弱性区分や遷移元から画面表示モードを切り替える
     *
     * @param vulnerabilityDiv 脆弱性区分(VulnerabilityDiv)
     * @param isFromFirstRegistration 初期登録から遷移するフラグ
     */
    private fun applyVulnerabilityDivision(vulnerabilityDiv: String, isFromFirstRegistration: Boolean) {

        // The FORCE_ and CHANGE_LATER_ variants of each division produce the same screen here;
        // only ID_PW divisions also look at isFromFirstRegistration.
        when (vulnerabilityDiv) {
            VulnerabilityDiv.FORCE_CHANGE_ID.div,
            VulnerabilityDiv.CHANGE_LATER_ID.div -> {
                updateMode = UpdateMode.ID_CHANGE
                idpw_update_txt_toolbar_title.text = getString(R.string.idpwUpdateUserIdScreenTitle)
                llUserIdUpdate.makeVisible()
                llPasswordUpdate.makeGone()
                // Assigning paintFlags replaces every flag the view had with underline alone,
                // rather than adding underline to the existing flags.
                tvForgotIDPW.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                tvForgotIDPW.text = getString(R.string.idpwUpdateForgotUserId)
            }
            VulnerabilityDiv.FORCE_CHANGE_PW.div,
            VulnerabilityDiv.CHANGE_LATER_PW.div -> {
                updateMode = UpdateMode.PW_CHANGE
                idpw_update_txt_toolbar_title.text = getString(R.string.idpwUpdatePasswordScreenTitle)
                llUserIdUpdate.makeGone()
                llPasswordUpdate.makeVisible()
                tvForgotIDPW.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                tvForgotIDPW.text = getString(R.string.idpwUpdateForgotPassword)
            }
            VulnerabilityDiv.FORCE_CHANGE_ID_PW.div,
            VulnerabilityDiv.CHANGE_LATER_ID_PW.div -> {
                // Coming from first registration, an ID-and-password division shows only the
                // password section, so updateMode is PW_CHANGE and the ID fields stay hidden.
                if (isFromFirstRegistration) {
                    updateMode = UpdateMode.PW_CHANGE
                    idpw_update_txt_toolbar_title.text = getString(R.string.idpwUpdatePasswordScreenTitle)
                    llUserIdUpdate.makeGone()
                    llPasswordUpdate.makeVisible()
                    tvForgotIDPW.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    tvForgotIDPW.text = getString(R.string.idpwUpdateForgotPassword)
                } else {
                    updateMode = UpdateMode.ID_PW_CHANGE
                    idpw_update_txt_toolbar_title.text = getString(R.string.idpwUpdateUserIdPasswordScreenTitle)
                    llUserIdUpdate.makeVisible()
                    llPasswordUpdate.makeVisible()
                    tvForgotIDPW.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    tvForgotIDPW.text = getString(R.string.idpwUpdateForgotUserIdPassword)
                }
            }
        }
    }

    /**
     * Each field's validateIdpw callback ends in updateSubmitButton, so the button state follows
     * every validation. The confirm fields also clear themselves on focus.
     */
    private fun bindListeners() {
        // ログインID変更時のチェック
        edtCurrentUserId.setValidationCallbacks(
            validateIdpw = {
                updateSubmitButton()
            }
        )

        // The format check reads the inner edtLogin view. An error shows only when that text is
        // non-empty and fails isValidIDPW, and empty input clears it. The confirm check is re-run
        // only after it has run once, so editing the new ID later at once shows or clears a
        // mismatch, while a user who has not yet reached the confirm field sees no mismatch error.
        edtNewUserId.setValidationCallbacks(
            validateIdpw = {
                if (edtNewUserId.findViewById<NonFocusingEditText>(R.id.edtLogin).text.isNotEmpty()
                        && !edtNewUserId.findViewById<NonFocusingEditText>(R.id.edtLogin).isValidIDPW()) {
                    KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
                    FirebaseAnalyticsTracker.trackAction(
                        screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                        screenName = "epos_lifeapp_ID・PW変更のお手続き",
                        actionName = "epos_lifeapp_login_ErrorIDPWChange",
                        actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
                    )
                    edtNewUserId.showError(true)
                } else {
                    edtNewUserId.showError(false)
                }
                if (userIdConfirmed) checkNewUserIdConfirm()
                updateSubmitButton()
            }
        )
        // ログインID入力時のフォーカス判定
        edtNewUserIdConfirm?.setValidationCallbacks(
            validateIdpw = {
                checkNewUserIdConfirm()
                updateSubmitButton()
            },
            onFocused = { edtNewUserIdConfirm.clearText() }
        )

        // The current password gets no format check; a change only recomputes the submit button.
        edtCurrentPassword?.setValidationCallbacks(
            validateIdpw = { updateSubmitButton() },
            onFocused = { }
        )

        // Unlike the new ID check, which uses isNotEmpty, this uses isNotBlank. A whitespace-only
        // new password such as three spaces therefore clears the error instead of being
        // format-checked.
        edtNewPassword?.setValidationCallbacks(
            validateIdpw = {
                if (edtNewPassword.findViewById<NonFocusingEditText>(R.id.edtLogin).text.isNotBlank()
                        && !edtNewPassword.findViewById<NonFocusingEditText>(R.id.edtLogin).isValidIDPW()) {
                    KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
                    FirebaseAnalyticsTracker.trackAction(
                        screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                        screenName = "epos_lifeapp_ID・PW変更のお手続き",
                        actionName = "epos_lifeapp_login_ErrorIDPWChange",
                        actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
                    )
                    edtNewPassword.showError(true)
                } else {
                    edtNewPassword.showError(false)
                }
                // パスワード確認判定中は都度結果を判定する
                if (passwordConfirmed) checkNewPasswordConfirm()
                updateSubmitButton()
            }
        )
        // パスワード入力時のフォーカス判定
        edtNewPasswordConfirm.setValidationCallbacks(
            validateIdpw = {
                checkNewPasswordConfirm()
                updateSubmitButton()
            },
            onFocused = { edtNewPasswordConfirm.clearText() }
        )

        // 確定ボタン
        idpw_update_btn_submit?.onClickWithAvoidRapidAction {
            // All five values are sent whatever the mode, so fields hidden by the mode go out as
            // whatever text they hold. A missing view or a host other than LoginActivity supplies
            // an empty string. A success goes to handleUpdateResponse, and a failure goes to
            // showApiError.
            viewModel
            .requestUpdate(
                (activity as? LoginActivity)?.getStoredLoginId() ?: "",
                edtCurrentUserId?.text ?: "",
                edtCurrentPassword?.text ?: "",
                edtNewUserId?.text ?: "",
                edtNewPassword?.text ?: ""
                )
            .observeOnUiThread()
            .subscribe(
                { response -> handleUpdateResponse(response) },
                { error -> showApiError(error) }
            )
            .also { d -> viewDisposers.add { d.dispose() } }
        }

        // ID・パスワード忘れ
        tvForgotIDPW.onClickWithAvoidRapidAction {
            (activity as? LoginActivity)?.openForgotIdpwScreen(viewModel.getLoginId())
        }

        // Both help icons log the same guide event and open the same annotation dialog.
        imgHelp1.onClickWithAvoidRapidAction {
            KarteTracker.trackEvent("epos_lifeapp_login_GuideIDPWChange")
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                screenName = "epos_lifeapp_ID・PW変更のお手続き",
                actionName = "epos_lifeapp_login_GuideIDPWChange",
                actionNameJP = "epos_lifeapp_詳細注釈"
            )
            showErrorAlertOneButton(message = getString(R.string.idpwUpdateAnotationDialogMessage))
        }

        // Identical to imgHelp1; changing one without the other makes the two icons behave
        // differently.
        imgHelp2.onClickWithAvoidRapidAction {
            KarteTracker.trackEvent("epos_lifeapp_login_GuideIDPWChange")
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                screenName = "epos_lifeapp_ID・PW変更のお手続き",
                actionName = "epos_lifeapp_login_GuideIDPWChange",
                actionNameJP = "epos_lifeapp_詳細注釈"
            )
            showErrorAlertOneButton(message = getString(R.string.idpwUpdateAnotationDialogMessage))
        }
    }

    /**
     * A throwable that is not an ApiException returns without any dialog. The title is hidden only
     * when a BaseActivity host reports the code as a no-network error, and any other host leaves
     * it shown.
     */
    private fun showApiError(error: Throwable) {
        val apiException = error as? ApiException ?: return

        showErrorAlertOneButton(
                message = apiException.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false
        )
    }

    /**
     * 新しいパスワード（確認）の入力チェック
     */
    private fun checkNewPasswordConfirm () {
        // Set before anything else so that later edits to the new password re-run this check
        // through the validator above.
        passwordConfirmed = true
        // The format check comes first and returns on failure, so a badly formed confirmation
        // shows the format message and never the mismatch message.
        if (edtNewPasswordConfirm.text.orEmpty().isNotEmpty()) {
            if (!edtNewPasswordConfirm.findViewById<NonFocusingEditText>(R.id.edtLogin).isValidIDPW()) {
                KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
                FirebaseAnalyticsTracker.trackAction(
                    screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                    screenName = "epos_lifeapp_ID・PW変更のお手続き",
                    actionName = "epos_lifeapp_login_ErrorIDPWChange",
                    actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
                )
                edtNewPasswordConfirm.showError(true, getString(R.string.idpwUpdateErrorValidationNetIdPasswordMessage))
                return
            }
        }
        // An empty confirmation clears the error. Example: with a new password of "Abc12345" and a
        // well-formed confirmation of "Abc1234", the texts differ and the mismatch message is
        // shown.
        if (edtNewPasswordConfirm.text.orEmpty().isNotEmpty()
                && edtNewPasswordConfirm.text != edtNewPassword.text
        ) {
            KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                screenName = "epos_lifeapp_ID・PW変更のお手続き",
                actionName = "epos_lifeapp_login_ErrorIDPWChange",
                actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
            )
            edtNewPasswordConfirm.showError(true, getString(R.string.idpwUpdateErrorNewPasswordConfirmMessage))
        } else {
            edtNewPasswordConfirm.showError(false)
        }
    }

    /**
     * 新しいログインID（確認）の入力チェック
     */
    private fun checkNewUserIdConfirm () {
        // Mirrors checkNewPasswordConfirm for the ID fields: the flag is set first, the format
        // check comes before the match check, and an empty confirmation clears the error.
        userIdConfirmed = true
        if (edtNewUserIdConfirm.text.orEmpty().isNotEmpty()) {
            if (!edtNewUserIdConfirm.findViewById<NonFocusingEditText>(R.id.edtLogin).isValidIDPW()) {
                KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
                FirebaseAnalyticsTracker.trackAction(
                    screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                    screenName = "epos_lifeapp_ID・PW変更のお手続き",
                    actionName = "epos_lifeapp_login_ErrorIDPWChange",
                    actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
                )
                edtNewUserIdConfirm.showError(true, getString(R.string.idpwUpdateErrorValidationNetIdPasswordMessage))
                return
            }
        }
        if (edtNewUserIdConfirm.text.orEmpty().isNotEmpty()
                && edtNewUserIdConfirm.text != edtNewUserId.text
        ) {
            KarteTracker.trackEvent("epos_lifeapp_login_ErrorIDPWChange")
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                screenName = "epos_lifeapp_ID・PW変更のお手続き",
                actionName = "epos_lifeapp_login_ErrorIDPWChange",
                actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_エラー"
            )
            edtNewUserIdConfirm.showError(true, getString(R.string.idpwUpdateErrorNewUserIdConfirmMessage))
        } else {
            edtNewUserIdConfirm.showError(false)
        }
    }

    /**
     * Success is judged by resultCode alone. The stored state is written into the host before the
     * follow-up request, and nothing is saved when the host is not LoginActivity, although
     * requestUpdateAfterLogin still runs.
     */
    private fun handleUpdateResponse(response: IDPWUpdateResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            KarteTracker.trackEvent("epos_lifeapp_login_CompleteIDPWChange")
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_ProceduresIDPWChange",
                screenName = "epos_lifeapp_ID・PW変更のお手続き",
                actionName = "epos_lifeapp_login_CompleteIDPWChange",
                actionNameJP = "epos_lifeapp_ID・パスワード変更のお手続き_完了"
            )
            (activity as? LoginActivity)?.apply {
                // If auto login was requested, the login method is AUTO_LOGIN and
                // isBiometricLoginSucceeded() is false, the result is THIS_TIME_SUCCESS. Any other
                // requested case gives FROM_NEXT_TIME, and not requested gives NONE_AUTO_LOGIN.
                saveAutoLoginDivision(
                    if (this.isAutoLoginChecked()) {
                        if (viewModel.getLoginMethod() == LoginType.AUTO_LOGIN.type && !this.isBiometricLoginSucceeded()) {
                            AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value
                        } else {
                            AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
                        }
                    } else {
                        AutoLoginDivision.NONE_AUTO_LOGIN.value
                    }
                )
                // This must run before requestUpdateAfterLogin below, which reads the session id
                // back from the same activity through getStoredSessionId().
                saveLoginInfo(response.loginSessionId, null, null)
                // Saved after the session id, inside the same LoginActivity block, and before the
                // follow-up request.
                saveLoginState()
            }
            requestUpdateAfterLogin()
        } else {
            // Detail codes 1701 to 1704 show the server message with a close button and leave the
            // user on this screen to retry. Any other code goes to BaseActivity.showErrorDialog.
            when (response.detailCode) {
                JoinLoginDetailError.API_DETAIL_CODE_1701.code,
                JoinLoginDetailError.API_DETAIL_CODE_1702.code,
                JoinLoginDetailError.API_DETAIL_CODE_1703.code,
                JoinLoginDetailError.API_DETAIL_CODE_1704.code -> {
                    // Reached only when detailCode matched one of the four codes. The empty
                    // fallback only satisfies the tracker's non-null parameter.
                    KarteTracker.trackErrorDialog(response.detailCode ?: "")
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
                else -> {
                    (activity as? BaseActivity)?.showErrorDialog(
                            response.detailCode,
                            response.errorMessage
                    ) {
                        // This lambda is passed to BaseActivity.showErrorDialog and only has an
                        // effect if that method invokes it. Its OK button restarts LoginActivity
                        // with auto-login ignored, and finishAffinity then finishes this activity
                        // together with the activities below it in the task that share its
                        // affinity.
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                // 自動ログインを無効にしてログイン画面を開き直す
                                startActivityWithPushData<LoginActivity> {
                                    // The restarted LoginActivity reads this extra to skip
                                    // auto-login.
                                    putExtra("KEY_OPEN_IGNORE_AUTO_LOGIN", true)
                                }
                                activity?.finishAffinity()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     *  ID・パスワード変更後のログイン後処理を要求する
     */
    private fun requestUpdateAfterLogin() {
        // Reads the session id that handleUpdateResponse just stored through saveLoginInfo.
        // isRequested is false, the login id is empty and the session id is null when the host is
        // not LoginActivity. The dispose action is recorded so that a response arriving after the
        // view is gone is never handled.
        viewModel
                .requestAutoLogin(
                        isRequested = (activity as? LoginActivity)?.isAutoLoginChecked() ?: false,
                        loginId = (activity as? LoginActivity)?.getStoredLoginId() ?: "",
                        loginSessionId = (activity as? LoginActivity)?.getStoredSessionId()
                )
                .observeOnUiThread()
                .subscribe(
                        { response -> handleUpdateAfterLogin(response) },
                        { error -> showApiError(error) }
                )
                .also { d -> viewDisposers.add { d.dispose() } }
    }

    /**
     * Does nothing when the host is not LoginActivity, because every step runs with LoginActivity
     * as receiver.
     */
    private fun handleUpdateAfterLogin(response: UpdateAfterLoginResponse) {
        (activity as? LoginActivity)?.run {
            // onLoginSucceeded runs before the completion dialog, so the success state is recorded
            // even if the dialog is never confirmed.
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                onLoginSucceeded()
                // The completion dialog appears only once navigateToHomeAfterDialog calls back, and the
                // screen change waits for OK. A null updateMode gives an empty message.
                navigateToHomeAfterDialog(true) {
                    // The message depends on the mode the screen was opened in: for example,
                    // PW_CHANGE, including an ID_PW division reached from first registration,
                    // shows the password-change message.
                    showErrorAlertOneButton(
                        message = when (updateMode) {
                            UpdateMode.ID_CHANGE -> getString(R.string.idpwUpdateUserIdChangeMessage)
                            UpdateMode.PW_CHANGE -> getString(R.string.idpwUpdatePasswordChangeMessage)
                            UpdateMode.ID_PW_CHANGE -> getString(R.string.idpwUpdateUserIdPasswordChangeMessage)
                            else -> ""
                        },
                        buttonText = getString(R.string.dialogGeneralTvOk),
                        onOkButtonClick = {
                            navigateAfterLogin(true)
                        }
                    )
                }
            } else {
                (activity as? BaseActivity)?.showErrorDialog(
                        response.detailCode,
                        response.errorMessage,
                        onOtherError = {
                            showErrorAlertOneButton(
                                message = response.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                )
            }
        }
    }

    /**
     * Dispose actions run before super so that no pending response handler touches views after
     * they are destroyed. Clearing the list lets a recreated view start with an empty set.
     */
    override fun onDestroyView() {
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    override fun refreshOnResume() {
    }
}
