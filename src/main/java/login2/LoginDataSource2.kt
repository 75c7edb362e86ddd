/*
 * Declares the login operations: two server requests returned as Singles, a subject for login
 * state, and reads and writes of stored login data such as session id, last login time and
 * biometric result.
 */
package login2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse

interface LoginDataSource2 {
    fun getLoginStateObservable(): PublishSubject<Boolean>

    fun updateLoginMethod(): Single<CertWayUpdateResponse>

    fun getScrambledCustomerNumber(): String

    fun saveLastLoggedInTime()

    fun loginAppPassCode(
        uuid: String,
        customerNumber: String,
        appPW: String
    ): Single<LoginAppPWResponse>

    fun saveSessionId(sessionId: String)

    fun setLoginWithBiometricSuccess(success: Boolean)
}
