/*
 * Declares and implements the ID/password change flow. isSubmittable gates the form, and
 * requestUpdate sends the change with the stored device UUID and session id. requestAutoLogin then
 * sends the after-login update and saves its user menu list on a success result code. Both
 * requests push true on subscribe and false on finish through one PublishSubject, which
 * observeLoginFlag exposes; it replays nothing to a late subscriber. The auto-login choice from
 * setLoginFlag is kept only in memory and is read only by getLoginMethod.
 */
package viewmodel

import app.util.CryptoConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

/**
 * The ID/password change screen (IDPWUpdateFragment): the change request and the after-login request that follows it.
 */
interface IDPWUpdateViewModel {
    /** The auto-login choice of the login screen. */
    fun setLoginFlag(isAutoLogin: Boolean)

    /** true while a request runs. */
    fun observeLoginFlag(): Observable<Boolean>

    /** The current value, the new one and its confirmation are all given, and the two new ones match. */
    fun isSubmittable(current: String?, new: String?, confirm: String?): Boolean

    /**
     * Read from the stored common error data's userId, and empty when that is null.
     */
    fun getLoginId(): String

    /** AUTO_LOGIN when auto login was chosen, otherwise LOGIN_ID. */
    fun getLoginMethod(): String

    /**
     * The session id as last stored; it may be null, while the requests send null as an empty
     * string.
     */
    fun getLoginSessionId(): String?

    /** An empty current ID (a password-only change) sends the stored login ID. */
    fun requestUpdate(
        storedLoginId: String, currentUserId: String, currentPassword: String, newUserId: String, newPassword: String
    ): Single<IDPWUpdateResponse>

    fun requestAutoLogin(isRequested: Boolean, loginId: String, loginSessionId: String?): Single<UpdateAfterLoginResponse>
}

class IDPWUpdateViewModelImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : IDPWUpdateViewModel {

    private val loadingSubject = PublishSubject.create<Boolean>()
    private var isAutoLogin = false

    override fun setLoginFlag(isAutoLogin: Boolean) {
        this.isAutoLogin = isAutoLogin
    }

    override fun observeLoginFlag(): Observable<Boolean> = loadingSubject

    /**
     * ("a", "b", "b") gives true. ("a", null, null) gives false because the new value must be
     * non-empty. The current value is only checked for presence and is never compared with
     * anything.
     */
    override fun isSubmittable(current: String?, new: String?, confirm: String?): Boolean =
        !current.isNullOrEmpty() && !new.isNullOrEmpty() && new == confirm

    override fun getLoginId(): String = localRepository.getCommonErrorData().userId.orEmpty()

    override fun getLoginMethod(): String = if (isAutoLogin) LoginType.AUTO_LOGIN.type else LoginType.LOGIN_ID.type

    override fun getLoginSessionId(): String? = localRepository.getLoginInfo().sessionId

    /**
     * The device UUID and session id are taken when requestUpdate is called. doFinally sends false
     * after success, error or disposal, so the loading flag does not stay true.
     */
    override fun requestUpdate(
        storedLoginId: String, currentUserId: String, currentPassword: String, newUserId: String, newPassword: String
    ): Single<IDPWUpdateResponse> =
        loginRepository.updateIDPassword(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            currentUserId.ifEmpty { storedLoginId },
            currentPassword,
            newUserId,
            newPassword
        )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }

    /**
     * Sends the caller's session id rather than the stored one, with null sent as empty. A FAILURE
     * answer still succeeds as a Single and reaches the caller, but only a success result code
     * saves the menu list.
     */
    override fun requestAutoLogin(isRequested: Boolean, loginId: String, loginSessionId: String?): Single<UpdateAfterLoginResponse> =
        loginRepository.updateAfterLogin(
            localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            EBiometricModifyDiv.NONE_USING.value,
            "1",
            loginSessionId.orEmpty(),
            localRepository.getDeviceUUID(),
            localRepository.getAndroidSecureId(),
            CryptoConfig.userIdEncrypted,
            if (isRequested) LoginType.AUTO_LOGIN.type else LoginType.LOGIN_ID.type
        ).doOnSuccess { if (it.resultCode == ApiResultStatus.SUCCESS.code) localRepository.saveUserMenuUsageStatus(it.userMenuList) }
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
}
