/*
 * Runs the automatic login and the post-login update against LoginRepository, taking IDs from
 * LocalRepository and recording outcomes there. Both Singles report through one PublishSubject:
 * autoLogin emits true on subscribe and then its success flag, updateAfterLogin emits only its
 * success flag, and an error from either emits false. isAutoLoginPending drives the stored flags,
 * the login type and the biometric division sent, so setSkipBiometric must be called before the
 * requests are subscribed.
 */
package autologin

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

class AutoLoginHandlerImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : AutoLoginHandler {

    private val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Read once when the object is built; later writes to the stored division, including the one
     * in onAutoLoginResponse, do not change this value for an existing instance.
     */
    private var autoLoginAvailable =
        localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
            || localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value

    private var skipBiometric: Boolean = false


    private fun onAutoLoginStarted(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    private fun onAutoLoginResponse(response: LoginAutoResponse) {
        // Success needs both the SUCCESS code and weakness flag "0"; for example SUCCESS with "1"
        // emits false and stores nothing.
        resultSubject.onNext(
            response.resultCode == ApiResultStatus.SUCCESS.code && response.idpwWeaknessKbn == "0"
        )
        // idpwWeaknessKbn==0→ID/パスワードが脆弱ではない
        if (response.resultCode == ApiResultStatus.SUCCESS.code && response.idpwWeaknessKbn == "0") {

            if (isAutoLoginPending()) {
                // ログイン成功済み(まだ生体認証は通してない)
                setLoginWithBiometricSuccess(false)
                localRepository.setAutoLoginDivision(AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value)
            } else {
                // ログイン成功済み(生体認証も済)
                setLoginWithBiometricSuccess(true)
                localRepository.setUsingBiometricAuthenticate(true)
            }
        }
    }

    private fun onAutoLoginError(e: Throwable) {
        resultSubject.onNext(false)
    }


    private fun getLoginType(): String {
        return if (isAutoLoginPending()) {
            // 自動ログイン
            LoginType.AUTO_LOGIN.type
        } else {
            // ID/PWログイン
            LoginType.LOGIN_ID.type
        }
    }

    private fun saveUserMenuStatus(response: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(response)
    }

    private fun onUpdateAfterLoginResponse(response: UpdateAfterLoginResponse) {
        resultSubject.onNext(response.resultCode == ApiResultStatus.SUCCESS.code)
        // The menu list, which may be null, is saved only on success; a failed update leaves the
        // stored menu status unchanged.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            saveUserMenuStatus(response.userMenuList)
        }
    }

    private fun onUpdateAfterLoginError(e: Throwable) {
        resultSubject.onNext(false)
    }


    override fun getResultSubject(): PublishSubject<Boolean> {
        return resultSubject
    }

    /**
     * A null scrambled customer number is sent as an empty string; the doOn hooks only observe, so
     * the response or error still reaches the subscriber.
     */
    override fun autoLogin(): Single<LoginAutoResponse> {
        return loginRepository.autoLogin(
            uuid = localRepository.getDeviceUUID(),
            scrambledCustNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()
        )
            .doOnSubscribe(::onAutoLoginStarted)
            .doOnSuccess(::onAutoLoginResponse)
            .doOnError(::onAutoLoginError)
    }

    override fun setSkipBiometric(skipBiometric: Boolean) {
        this.skipBiometric = skipBiometric
    }

    override fun clearAllDataInApp() {
        localRepository.clearAllDataInApp()
    }

    override fun deleteLoginDateAndStartupDate() {
        localRepository.deleteLoginDateAndStartupDate()
    }

    /**
     * A pending auto login sends NONE_USING and the auto login type, otherwise USING_BIOMETRIC and
     * the ID login type; a null session ID or customer number becomes an empty string.
     */
    override fun updateAfterLogin(): Single<UpdateAfterLoginResponse> {
        return loginRepository.updateAfterLogin(
            scrambledCustNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            secondaryCustNum = if (isAutoLoginPending()) EBiometricModifyDiv.NONE_USING.value else EBiometricModifyDiv.USING_BIOMETRIC.value,
            loginDiv = "2",
            loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            uuid = localRepository.getDeviceUUID(),
            udid = localRepository.getAndroidSecureId(),
            alternateUdid = null,
            loginWayDiv = getLoginType()
        )
            .doOnSuccess(::onUpdateAfterLoginResponse)
            .doOnError(::onUpdateAfterLoginError)
    }

    /**
     * Example: stored division AUTO_LOGIN_FROM_NEXT_TIME and no skip gives true; after
     * setSkipBiometric(true) it gives false, so later requests use the ID/PW login type.
     */
    override fun isAutoLoginPending() =
        autoLoginAvailable && !skipBiometric

    override fun setLoginWithBiometricSuccess(isSuccess: Boolean) {
        localRepository.setLoginWithBiometricSuccess(isSuccess)
    }

    override fun setUsingBiometricAuthenticate(usingBio: Boolean) {
        localRepository.setUsingBiometricAuthenticate(usingBio)
    }


}
