/*
 * Carries out login by joining a remote login repository with locally stored data. Both server
 * calls push true to one shared subject when subscribed and false when they end by success, error
 * or disposal. Observers can use this to show a busy state. Device UUID, session id and the
 * biometric setting are read from local storage.
 */
package login2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import app.util.DateUtils

class LoginDataSourceImpl(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : LoginDataSource2 {

    /**
     * A PublishSubject keeps no last value, so a subscriber added after a request starts misses
     * its true and only sees the later false.
     */
    private val loginSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun getLoginStateObservable(): PublishSubject<Boolean> {
        return loginSubject
    }

    override fun updateLoginMethod(): Single<CertWayUpdateResponse> {
        // The arguments are read when this method is called, not when the Single is subscribed. A
        // missing session id is sent as an empty string, and the stored biometric setting chooses
        // between the touch-ID and no-touch-ID types.
        return loginRepository.updateLoginMethod(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            LoginType.LOGIN_ID.type,
            if (localRepository.isUsingBiometricAuthenticate()) LoginType.USE_TOUCH_ID.type else LoginType.NOT_USE_TOUCH_ID.type
        )
            .doOnSubscribe {
                loginSubject.onNext(true)
            }
            .doFinally {
                loginSubject.onNext(false)
            }
    }

    override fun getScrambledCustomerNumber(): String {
        // Returns an empty string, never null, when no scrambled number is stored.
        return localRepository.getLoginInfo().scrambledCustomerNum ?: ""
    }

    override fun saveLastLoggedInTime() {
        localRepository.saveLastLoggedInSuccessTime(
            DateUtils.formatCurrentJapanTime()
        )
    }

    override fun loginAppPassCode(
        uuid: String,
        customerNumber: String,
        appPW: String
    ): Single<LoginAppPWResponse> {
        // Here UUID and customer number come from the caller. A session id in the response is not
        // stored, so callers must pass it to saveSessionId themselves.
        return loginRepository.loginAppPassCode(uuid, customerNumber, appPW)
            .doOnSubscribe {
                loginSubject.onNext(true)
            }
            .doFinally {
                loginSubject.onNext(false)
            }
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    override fun setLoginWithBiometricSuccess(success: Boolean) {
        localRepository.setLoginWithBiometricSuccess(success)
    }
}
