/*
 * Implements the login session on top of a local store and a remote login repository, and pushes
 * each request's outcome to resultSubject as well as returning it as an Rx Single.
 * setBiometricEnabled must be called before updateAfterLogin, because the biometric division is
 * read when updateAfterLogin builds its request. isFirstLogin is read once at construction, so a
 * successful update that persists the first-login flag does not change it for this instance.
 */
package login5

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.toValidateIDPW
import app.util.CryptoConfig

class LoginSessionImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : LoginSession {
    override val resultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * Read once from the stored login status at construction; a null flag counts as false.
     */
    override val isFirstLogin = localRepository.getLoginStatusAcquisition().firstLoginFlag ?: false

    /**
     * Held in memory only and false until setBiometricEnabled is called.
     */
    private var isBiometricEnabled = false

    override fun setBiometricEnabled(enabled: Boolean) {
        isBiometricEnabled = enabled
    }

    /**
     * Recomputed on every access; a missing level anywhere in the startup master yields null.
     */
    override val eposNetIdReregistUrl: String?
        get() = localRepository.getCommonStartupData()
            .generalMaster
            ?.eposNetUrl
            ?.eposNetIdReregistUrl
            ?.readValue

    override fun updateAfterLogin(
        isAutoLogin: Boolean,
        sessionId: String?,
        registedLoginId: String?
    ): Single<UpdateAfterLoginResponse> {
        // A null login ID is sent as an empty string, and the same applies to a null session ID
        // below.
        val registedLoginId = registedLoginId ?: ""
        val biometricModifyDiv = if (isBiometricEnabled)
            EBiometricModifyDiv.USING_BIOMETRIC.value
        else
            EBiometricModifyDiv.NONE_USING.value
        // Example: a stored first-login flag of true sends "2", and otherwise "1" is sent.
        val noticeCompletementFlg = if (isFirstLogin) 2 else 1

        // The doOnSuccess and doOnError hooks below run only once the caller subscribes to the
        // returned Single.
        return loginRepository.updateAfterLogin(
            registedLoginId,
            biometricModifyDiv,
            noticeCompletementFlg.toString(),
            sessionId ?: "",
            localRepository.getDeviceUUID(),
            localRepository.getAndroidSecureId(),
            CryptoConfig.userIdEncrypted,
            getLoginType(isAutoLogin)
        )
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Storage is written only for a SUCCESS code. resultSubject receives the
                    // comparison in every doOnSuccess call and false in doOnError.
                    setFirstLoginFlagTrue()
                    // A null menu list is passed to the repository unchanged.
                    saveUserMenuUsage(response.userMenuList)
                }

                resultSubject.onNext(response.resultCode == ApiResultStatus.SUCCESS.code)
            }
            .doOnError { t ->
                resultSubject.onNext(false)
            }
    }

    override fun updateIdPassword(
        currentLoginSessionId: String,
        userId: String,
        password: String,
        newUserId: String,
        newPassword: String
    ): Single<IDPWUpdateResponse> {
        // resultSubject gets true in the doOnSubscribe block before any response. It then gets false only for
        // a non-success code or in doOnError, so success passes nothing further.
        return loginRepository.updateIDPassword(
            localRepository.getDeviceUUID(),
            currentLoginSessionId,
            userId,
            password,
            newUserId,
            newPassword
        )
            .doOnSubscribe { disposable ->
                resultSubject.onNext(true)
            }
            .doOnSuccess {
                // Example: a non-SUCCESS code after the earlier true leaves subscribers seeing
                // true and then false.
                if (it.resultCode != ApiResultStatus.SUCCESS.code)
                    resultSubject.onNext(false)
            }
            .doOnError { t ->
                resultSubject.onNext(false)
            }
    }

    /**
     * True only when the current and new values are both non-blank, the new value passes
     * toValidateIDPW, and the confirmation matches it exactly; the blank checks short-circuit
     * before the format check runs.
     */
    override fun validateNewIdpw(
        currentIdpw: String,
        newIdpw: String,
        newIdpwConfirm: String
    ): Boolean =
        !currentIdpw.isBlank() && !newIdpw.isBlank()
                && newIdpw.toValidateIDPW()
                && newIdpwConfirm == newIdpw

    /**
     * ログイン方法を取得する
     */
    override val loginMethod: String
        get() = localRepository.getLoginMethod()

    /**
     * Maps the auto-login flag to the LoginType string that updateAfterLogin sends.
     */
    private fun getLoginType(isAutoLogin: Boolean) =
        if (isAutoLogin) {
            LoginType.AUTO_LOGIN.type
        } else {
            LoginType.LOGIN_ID.type
        }

    private fun saveUserMenuUsage(userMenuList: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(userMenuList)
    }

    /**
     * Reloads the stored status rather than reusing the constructor snapshot and writes it back
     * with the flag set; isFirstLogin keeps its old value.
     */
    private fun setFirstLoginFlagTrue() {
        val loginStatusAcquisition = localRepository.getLoginStatusAcquisition()
        loginStatusAcquisition.firstLoginFlag = true
        localRepository.saveLoginStatusAcquisition(loginStatusAcquisition)
    }
}
