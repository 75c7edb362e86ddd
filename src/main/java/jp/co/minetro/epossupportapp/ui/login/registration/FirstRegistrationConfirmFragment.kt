/*
 * Shows the confirmation step of first-time registration: the customer's name and, when
 * idRequiredFlag is "1", the user net ID, both taken from the FirstTimeLoginInfo that newInstance
 * puts into the arguments. Pressing register calls initSetting on the source. On success the
 * session data is saved in LoginActivity, then either an alert leads straight to moveToNextScreen,
 * or the auto-login choice is saved and updateAfterLogin runs before that same alert.
 * moveToNextScreen repeats the vulnerabilityDiv/idRequiredFlag test to call either openWeakIdPw or
 * onLoginSucceeded. API failures go to showErrorDialog, the common error activity or a one-button
 * alert, and thrown ApiExceptions go to handleGeneralError.
 */
package jp.co.minetro.epossupportapp.ui.login.registration

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ApiErrorClassifier
import app.attrs.ViewIds
import firsttimelogin.FirstTimeLoginSource
import firsttimelogin.FirstTimeLoginSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.model.VulnerabilityDiv
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import me.grantland.widget.AutofitTextView

/**
 * 初回登録の確認画面
 */
class FirstRegistrationConfirmFragment : BaseFragment() {

    // region--------------------Objects and properties

    private val firstTimeLoginSource: FirstTimeLoginSource by lazy {
        // Created on first access, which is in onCreate after the fragment is attached, so
        // requireContext succeeds there; this one instance then carries firstTimeLoginInfo for
        // every later method.
        FirstTimeLoginSourceImpl(
            LocalRepository(requireContext()),
            LoginRepository()
        )
    }

    // Disposes the loading subscription made for the current view.
    private var disposeLoading: (() -> Unit)? = null

    // endregion-----------------Objects and properties

    // region--------------------Methods(Override)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, a default FirstTimeLoginInfo() is used, so
        // showInfo and the branch tests later read its default fields instead of failing.
        firstTimeLoginSource.firstTimeLoginInfo =
            arguments?.getParcelable(KEY_FIRST_LOGIN_INFO) ?: FirstTimeLoginInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new subscription is made each time the view is created; every loadingSubject value is
        // passed to setActivityFlag on the UI thread.
        val loadingDisposable = firstTimeLoginSource.loadingSubject
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }
        // Keeping the dispose reference lets onDestroyView end this subscription; without it, a
        // view recreated after a back-stack return would add a second subscriber to the same
        // subject.
        disposeLoading = loadingDisposable::dispose
        showInfo()
        listeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_first_registration_confirm, container, false)

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isShown: Boolean) {
    }

    override fun onDestroyView() {
        // Disposed before super.onDestroyView, and cleared to null so a repeated call has nothing
        // left to dispose.
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2445 is handled, the same code passed to startActivityForResult when
        // the common error screen is opened; results for any other code are ignored.
        when (requestCode) {
            // 共通エラー画面から正常に戻ったケース
            2445 -> {
                // Only RESULT_OK pops this fragment; any other result, such as RESULT_CANCELED,
                // leaves the user on the confirmation screen.
                if (resultCode == Activity.RESULT_OK) {
                    (activity as? BaseActivity)?.popFragment()
                }
            }
            else -> return
        }
    }

    // endregion-----------------Methods(Override)

    // region--------------------Methods(Click Listeners)

    /**
     * 画面リスナー設定処理
     */
    private fun listeners() {
        // 登録するボタン押下処理
        tvRegistry.onClickWithAvoidRapidAction {
            // Each accepted press sends a new initSetting request; its outcome is routed to
            // onInitSettingApiSuccess or handleGeneralError.
            initSetting()
        }

        // 修正するボタン押下処理
        tvEdit.onClickWithAvoidRapidAction {
            // 前画面へ戻る
            (activity as? BaseActivity)?.popFragment()
        }
    }

    // endregion-----------------Methods(Click Listeners)

    // region--------------------Methods

    /**
     * 画面情報表示処理
     */
    private fun showInfo() {
        // 画面情報取得
        val firstTimeLoginInfo: FirstTimeLoginInfo = firstTimeLoginSource.firstTimeLoginInfo

        tvCustomerName.text = firstTimeLoginInfo.pamUser  // ユーザー氏名

        // ユーザーネットIDが必要な場合は、ユーザーネットID表示・反映処理を行う
        if (firstTimeLoginInfo.idRequiredFlag == "1") {
            // Only the exact string "1" shows the ID; "0", null or any other value takes the else
            // branch, which hides both the heading and the value.
            tvNetId.text = firstTimeLoginInfo.userNetID // ユーザーネットID
        } else {
            // ユーザーネットID
            tvTitleNetId.makeGone()
            tvNetId.makeGone()
        }
    }

    /**
     * アカウントの設定を行う処理。
     */
    private fun initSetting() {
        // No disposable is kept for this request; the response is delivered on the UI thread.
        firstTimeLoginSource.initSetting()
            .observeOnUiThread()
            .subscribe(
                { onInitSettingApiSuccess(it) },
                { handleGeneralError(it) }
            )
    }

    /**
     * アカウントの設定を行う処理の正常時処理
     */
    private fun onInitSettingApiSuccess(response: InitSettingResponse) {
        // A resultCode that matches neither SUCCESS nor FAILURE falls through both branches, so
        // nothing is shown and the screen stays as it is.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // カルテ＆FA連携
            KarteTracker.trackEvent(
                "epos_lifeapp_login_InitialRegistration-Complete"
            )
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_login_InitialRegistration",
                "epos_lifeapp_\u521d\u56de\u767b\u9332",
                "epos_lifeapp_login_InitialRegistration-Complete",
                "epos_lifeapp_\u521d\u56de\u767b\u9332\u5b8c\u4e86"
            )
            // This is the same object showInfo displayed, read back from the source.
            val firstTimeLoginInfo: FirstTimeLoginInfo = firstTimeLoginSource.firstTimeLoginInfo // 画面情報取得

            // ログインセッションIDをアプリに保存
            val loginActivity = activity as? LoginActivity
            // saveLoginInfo and saveLoginState run before either branch below, so
            // response.loginSessionId is already handed to the activity when updateAfterLogin asks
            // it for getStoredSessionId; if the activity is not a LoginActivity, both calls are
            // skipped.
            loginActivity?.let { loginAct ->
                loginAct.saveLoginInfo(
                    response.loginSessionId,
                    firstTimeLoginInfo.scramCustNum,
                    firstTimeLoginInfo.custName
                )
                loginAct.saveLoginState()
            }

            // && binds tighter than ||, so this reads: vulnerabilityDiv is not "0" AND (it is
            // neither FORCE_CHANGE_ID nor CHANGE_LATER_ID, OR idRequiredFlag is not "1"). When it
            // holds, updateAfterLogin is skipped. moveToNextScreen tests the same condition to
            // choose the weakness page, so the two must stay identical.
            if (firstTimeLoginInfo.vulnerabilityDiv != "0" &&
                (firstTimeLoginInfo.vulnerabilityDiv != VulnerabilityDiv.FORCE_CHANGE_ID.div &&
                firstTimeLoginInfo.vulnerabilityDiv != VulnerabilityDiv.CHANGE_LATER_ID.div ||
                firstTimeLoginInfo.idRequiredFlag != "1")
            ) {
                // Example: vulnerabilityDiv "0" goes to the else branch; FORCE_CHANGE_ID.div with
                // idRequiredFlag "1" also goes to else, but with idRequiredFlag "0" it comes here;
                // a null vulnerabilityDiv is unequal to "0" and to both divs, so it comes here
                // too.
                showErrorAlertOneButton(
                    message = getString(R.string.registryNetIdConfirmRegistration),
                    buttonText = getString(R.string.errorAlertCloseTitle)
                ) {
                    // 次画面へ遷移
                    moveToNextScreen()
                }
            } else {
                // 自動ログイン設定更新処理
                val loginActivity = activity as? LoginActivity
                // The division is saved before updateAfterLogin runs, which reads
                // isAutoLoginChecked again for its own autoLogin argument.
                loginActivity?.let { loginAct ->
                    loginAct.saveAutoLoginDivision(
                        when (loginAct.isAutoLoginChecked()) {
                            // A checked auto-login box stores the from-next-time value; an
                            // unchecked one stores the no-auto-login value.
                            true -> AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value // 次回以降自動ログイン
                            false -> AutoLoginDivision.NONE_AUTO_LOGIN.value // 自動ログインなし
                        })
                }

                updateAfterLogin()
            }
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            // カルテ＆FA連携
            KarteTracker.trackEvent(
                "epos_lifeapp_login_InitialRegistration-Complete"
            )
            // Karte and Firebase get exactly the same events as on success.
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_login_InitialRegistration",
                "epos_lifeapp_\u521d\u56de\u767b\u9332",
                "epos_lifeapp_login_InitialRegistration-Complete",
                "epos_lifeapp_\u521d\u56de\u767b\u9332\u5b8c\u4e86"
            )

            // 初期設定APIのエラーコードに合わせてエラー表示画面、エラーアラートを表示する
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage,
            ) {
                // Runs inside the trailing block given to showErrorDialog, so this choice is made
                // only through that dialog's callback.
                when (response.detailCode) {
                    // Any of these ten detail codes opens CommonErrorActivity with request code
                    // 2445, whose RESULT_OK is handled in onActivityResult; every other detail
                    // code shows an alert whose OK button pops back to the previous screen.
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0501.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0502.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0503.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0504.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0505.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0506.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0507.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0508.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0509.code,
                    EPOSCommonDetailError.LS_API_ERROR_CODE_0510.code -> {
                        val intent = Intent(requireContext(), CommonErrorActivity::class.java).apply {
                            putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_0510.code)
                            // The extras are keyed by literal strings, so CommonErrorActivity must
                            // read these exact keys.
                            putExtra("KEY_LS_API_DETAIL_MESSAGE", response.errorMessage)
                        }

                        startActivityForResult(intent, 2445)
                    }
                    else -> {
                        // エラーアラート
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                // 前画面へ戻る
                                (activity as? BaseActivity)?.popFragment()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * 本人確認実施後処理成功時処理
     */
    private fun onUpdateAfterLoginApiSuccess(updateAfterLoginResponse: UpdateAfterLoginResponse) {
        // Any code other than SUCCESS, FAILURE included, takes the error-dialog path; the alert
        // there is given no OK action here, so this screen is not popped and register can be
        // pressed again.
        if (updateAfterLoginResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            // The else branch of onInitSettingApiSuccess is the only caller, so moveToNextScreen
            // takes its main-screen path here.
            showErrorAlertOneButton(
                message = getString(R.string.registryNetIdConfirmRegistration),
                buttonText = getString(R.string.errorAlertCloseTitle)
            ) {
                // 次画面へ遷移
                moveToNextScreen()
            }
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = updateAfterLoginResponse.detailCode,
                message = updateAfterLoginResponse.errorMessage,
            ) {
                // エラーアラート
                showErrorAlertOneButton(
                    message = updateAfterLoginResponse.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                )
            }
        }
    }

    /**
     * 次画面へ遷移
     */
    private fun moveToNextScreen() {
        // 画面情報取得
        val firstTimeLoginInfo: FirstTimeLoginInfo = firstTimeLoginSource.firstTimeLoginInfo
        val loginActivity = activity as? LoginActivity
        // When the activity is not a LoginActivity, no navigation happens at all.
        loginActivity?.let { loginAct ->
            if (firstTimeLoginInfo.vulnerabilityDiv != "0" &&
                (firstTimeLoginInfo.vulnerabilityDiv != VulnerabilityDiv.FORCE_CHANGE_ID.div &&
                firstTimeLoginInfo.vulnerabilityDiv != VulnerabilityDiv.CHANGE_LATER_ID.div ||
                firstTimeLoginInfo.idRequiredFlag != "1")
            ) {
                // A null vulnerabilityDiv is passed as "" through orEmpty; the second argument is
                // true only when idRequiredFlag is exactly "1".
                loginAct.openWeakIdPw(
                    firstTimeLoginInfo.vulnerabilityDiv.orEmpty(),
                    firstTimeLoginInfo.idRequiredFlag == "1"
                )
            } else {
                // Reached when the condition above is false, e.g. vulnerabilityDiv "0", which is
                // also when updateAfterLogin ran.
                loginAct.onLoginSucceeded(false)
            }
        }
    }

    /**
     * 本人確認実施後処理
     */
    private fun updateAfterLogin() {
        val loginActivity = activity as? LoginActivity
        // Falls back to false when the activity is not a LoginActivity; in that case the session
        // ID below is null as well.
        val autoLogin = loginActivity?.isAutoLoginChecked() ?: false
        // Success responses go to onUpdateAfterLoginApiSuccess; errors share handleGeneralError
        // with initSetting.
        firstTimeLoginSource.updateAfterLogin(
            autoLogin = autoLogin,
            loginSessionId = (activity as? LoginActivity)?.getStoredSessionId()
        )
            .observeOnUiThread()
            .subscribe(
                { onUpdateAfterLoginApiSuccess(it) },
                { handleGeneralError(it) })
    }

    /**
     * エラーハンドリング
     */
    private fun handleGeneralError(throwable: Throwable) {
        // 対象のエラーが発生した場合
        val apiException: ApiException? = throwable as? ApiException

        // Throwables that are not ApiException show nothing, so the user gets no feedback for
        // them.
        apiException?.let { exception ->
            val defaultMessage = exception.errorMessage

            // The title is hidden only when BaseActivity reports exception.code as a no-network
            // error; otherwise, or when the activity is not a BaseActivity, the title is shown.
            showErrorAlertOneButton(
                message = defaultMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(exception.code) ?: false,
            )
        }
    }

    // Back
    private val tvEdit: AutofitTextView
        get() = requireView().findViewById<AutofitTextView>(ViewIds.tvEdit)

    // Next
    private val tvRegistry: AutofitTextView
        get() = requireView().findViewById<AutofitTextView>(ViewIds.tvRegistry)

    // 氏名
    private val tvCustomerName: TextView
        get() = requireView().findViewById<TextView>(ViewIds.tvCustomerName)

    // ユーザーネットID
    private val tvNetId: TextView
        get() = requireView().findViewById<TextView>(ViewIds.tvNetId)

    // ユーザーネットIDの見出し
    private val tvTitleNetId: TextView
        get() = requireView().findViewById<TextView>(ViewIds.tvTitleNetId)

    // endregion-----------------Methods

    companion object {
        // The same key is written in newInstance and read in onCreate.
        private const val KEY_FIRST_LOGIN_INFO = "KEY_FIRST_LOGIN_INFO"
        fun newInstance(firstTimeLoginInfo: FirstTimeLoginInfo) =
            FirstRegistrationConfirmFragment().apply {
                arguments = Bundle().apply {
                    // Stored in the arguments bundle, which Android keeps for the fragment across
                    // recreation, so onCreate can read the info again after the fragment is
                    // recreated.
                    putParcelable(KEY_FIRST_LOGIN_INFO, firstTimeLoginInfo)
                }
            }
    }
}
