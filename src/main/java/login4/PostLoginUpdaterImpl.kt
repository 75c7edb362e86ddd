/*
 * Sends the after-login update built from stored login data, device identifiers, the biometric
 * choice and the first-login flag, and reports progress through loadingSubject. setBiometricUsing
 * must be called before updateAfterLogin, because the choice is read when the request is built. On
 * subscribe the subject gets true. After a response it gets true for a success code and false
 * otherwise, and on error it gets false. A success also sets the stored first-login flag and saves
 * the returned menu usage list.
 */
package login4

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import app.util.CryptoConfig

/**
 * ログイン (通常ログイン・自動ログイン処理)
 * @property localRepository ローカルリポジトリ
 */
class PostLoginUpdaterImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : PostLoginUpdater {

    /**
     * ローディング表示の有無を通知するSubject.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * 初回ログインフラグ.
     */
    private val firstLoginFlag: Boolean =
        localRepository.getLoginStatusAcquisition().firstLoginFlag ?: false

    /** 利用者による生体認証利用可否区分. */
    private var biometricUsing: Boolean = false

    override fun getLoadingSubject(): PublishSubject<Boolean> = loadingSubject

    /**
     * 初回ログインフラグ.
     */
    override fun getFirstLoginFlag2(): Boolean = firstLoginFlag

    override fun setBiometricUsing(biometricUsing: Boolean) {
        this.biometricUsing = biometricUsing
    }

    /**
     * A null customer number or session ID is sent as an empty string, and a blank encrypted user
     * ID is sent as null. loginDiv is "2" when the flag read at construction is true, else "1".
     * That field is not refreshed, so a success here changes loginDiv only for a later instance.
     */
    override fun updateAfterLogin(autoLogin: Boolean): Single<UpdateAfterLoginResponse> {
        // ログイン後処理
        return loginRepository.updateAfterLogin(
            scrambledCustNum = localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            secondaryCustNum =
                if (this.biometricUsing) EBiometricModifyDiv.USING_BIOMETRIC.value
                else EBiometricModifyDiv.NONE_USING.value,
            loginDiv = if (firstLoginFlag) "2" else "1", // 初回ログインフラグ
            loginSessionId = localRepository.getLoginInfo().sessionId ?: "",
            uuid = localRepository.getDeviceUUID(),
            udid = localRepository.getAndroidSecureId(),
            alternateUdid = CryptoConfig.userIdEncrypted.ifBlank { null },
            loginWayDiv = resolveLoginType(autoLogin)
        )
            .doOnSubscribe { onUpdateStarted(it) }
            .doOnSuccess { onUpdateResponse(it) }
            .doOnError { onUpdateError(it) }
    }

    /**
     * autoLogin true gives the AUTO_LOGIN type, false the LOGIN_ID type.
     */
    private fun resolveLoginType(autoLogin: Boolean) = if (autoLogin) {
        LoginType.AUTO_LOGIN.type
    } else {
        LoginType.LOGIN_ID.type
    }

    private fun onUpdateStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    /**
     * Storage is updated only for a success code, and before the subject is notified.
     */
    private fun onUpdateResponse(response: UpdateAfterLoginResponse) {
        // 初回ログインフラグ更新
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            markFirstLoginDone()
            saveMenuUsage(response.userMenuList)
        }
        // 処理成功可否を通知
        loadingSubject.onNext(response.resultCode == ApiResultStatus.SUCCESS.code)
    }

    private fun onUpdateError(error: Throwable) {
        loadingSubject.onNext(false)
    }

    /**
     * The stored object is read, changed and saved whole, so its other fields are kept.
     */
    private fun markFirstLoginDone() {
        val org = localRepository.getLoginStatusAcquisition()
        org.firstLoginFlag = true // 初回ログインフラグUPDATE
        localRepository.saveLoginStatusAcquisition(org)
    }

    private fun saveMenuUsage(list: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(list)
    }
}
