/*
 * Delegates to a local repository for the biometric flag and session storage, and to a login
 * repository for the method update request. The returned Single emits true on resultSubject when
 * subscribed and false once it succeeds, fails or is disposed, so observers can track an in-flight
 * request.
 */
package app.login3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse

/**
 * ログイン パスコード設定のドメイン機能
 */
internal class LoginPassCodeSettingsImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : LoginPassCodeSettings {

    /**
     * PublishSubject delivers only to current subscribers, so an observer attached late misses an
     * earlier true.
     */
    override val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A getter, so the repository is queried on every read rather than once.
     */
    override val isBiometricEnabled: Boolean get() = localRepository.isUsingBiometricAuthenticate()

    override fun loginPassCodeMethodSetting(
        uuid: String,
        loginSessionId: String,
        loginWayDiv: String,
        appPW: String,
        touchIdFlag: String
    ): Single<CertWayUpdateResponse> = loginRepository.loginPassCodeMethodSetting(
        uuid,
        loginSessionId,
        loginWayDiv,
        appPW,
        touchIdFlag
    ).doOnSubscribe {
        resultSubject.onNext(true)
    }.doFinally {
        resultSubject.onNext(false)
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }
}
