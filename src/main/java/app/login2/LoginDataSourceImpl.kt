/*
 * Runs the login flow and reports progress through one Boolean subject. loginEposNet pushes true
 * when subscribed. On success with idpwWeaknessKbn "0", it saves the session id, the login time
 * and the auto-login choice and leaves the state at true. Any other response or an error pushes
 * false. The caller is then expected to call updateAfterLogin, which stores the menu usage list
 * and pushes whether the result code was a success. setAutoLogin must be called before both
 * requests, because it selects the stored division and the login type sent.
 */
package app.login2

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginEposNetIdReponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import app.util.CryptoConfig
import app.util.DateUtils

class LoginDataSourceImpl(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : LoginDataSource2 {

    companion object {}
    /**
     * Only set by setAutoLogin, and false until then, so the default is a login-id login with no
     * auto-login.
     */
    private var autoLoginSelected = false

    private fun getLoginTypeValue(): String =
        if (autoLoginSelected) LoginType.AUTO_LOGIN.type else LoginType.LOGIN_ID.type

    private fun onLoginRequested(disposable: Disposable) {
        emitLoadingState(true)
    }

    private fun handleLoginResponse(response: LoginEposNetIdReponse) {
        // Both checks must pass. A success code with any other idpwWeaknessKbn value still takes
        // the else branch and pushes false.
        if ((response.resultCode == ApiResultStatus.SUCCESS.code) && response.idpwWeaknessKbn == "0") {
            response.loginSessionID?.let {
                localRepository.saveSessionId(it)
            }
            // Stored as the current time formatted in Japan time, not the device zone.
            localRepository.saveLastLoggedInSuccessTime(DateUtils.formatCurrentJapanTime())
            if (autoLoginSelected) {
                localRepository.setAutoLoginDivision(AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value)
            } else {
                localRepository.setAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
            }
            localRepository.setLoginWithBiometricSuccess(false)
        } else {
            emitLoadingState(false)
        }
    }

    private fun onLoginError(e: Throwable) {
        emitLoadingState(false)
    }

    private fun saveUserMenuUsage(list: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(list)
    }

    private fun handleUpdateAfterLoginResponse(response: UpdateAfterLoginResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            saveUserMenuUsage(response.userMenuList)
        }
        // On success this pushes true, so the subject emits true both while logging in and after a
        // successful update.
        emitLoadingState((response.resultCode == ApiResultStatus.SUCCESS.code))
    }

    private fun onUpdateAfterLoginError(e: Throwable) {
        emitLoadingState(false)
    }

    private fun emitLoadingState(isLoading : Boolean) {
        loginStatusSubject.onNext(isLoading)
    }

    /**
     * Declared after the methods that use it, but property initialisers run at construction, so it
     * exists before any call.
     */
    private val loginStatusSubject = PublishSubject.create<Boolean>()
    override fun getLoginStatus(): PublishSubject<Boolean> = loginStatusSubject

    override fun isUsingBiometricAuthenticate() = localRepository.isUsingBiometricAuthenticate()

    override fun setAutoLogin(autoLogin: Boolean) { autoLoginSelected = autoLogin }

    override fun getAppName(): String? =
        localRepository.getCommonStartupData().generalMaster?.appInformation?.appName?.readValue

    override fun getEposNetUrl(): EposNetUrl? = localRepository.getCommonStartupData().generalMaster?.eposNetUrl

    /**
     * Only rejects empty strings. A value made only of spaces passes.
     */
    override fun isInputValid(id: String, password: String): Boolean = (id.isNotEmpty() && password.isNotEmpty())

    /**
     * Sends "2", a NONE_USING biometric division and a login type derived from autoLoginSelected.
     * Null login-info fields become empty strings.
     */
    override fun updateAfterLogin(): Single<UpdateAfterLoginResponse> =
        loginRepository.updateAfterLogin(
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            EBiometricModifyDiv.NONE_USING.value,
            "2",
            localRepository.getLoginInfo().sessionId?:"",
            localRepository.getDeviceUUID(),
            localRepository.getAndroidSecureId(),
            CryptoConfig.userIdEncrypted,
            getLoginTypeValue()
        ).doOnSuccess(::handleUpdateAfterLoginResponse).doOnError(::onUpdateAfterLoginError)

    override fun loginEposNet(userId: String, password: String): Single<LoginEposNetIdReponse> {
        // This runs when loginEposNet is called, not when the Single is subscribed, so the flag is
        // cleared even if the request never runs.
        localRepository.setLoginWithBiometricSuccess(false)
        return loginRepository.loginEposId(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            userId,
            password
        ).doOnSubscribe(::onLoginRequested).doOnSuccess(::handleLoginResponse).doOnError(::onLoginError)
    }
}
