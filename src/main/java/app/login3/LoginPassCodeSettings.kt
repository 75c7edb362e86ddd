/*
 * Declares the login passcode settings contract: a biometric-enabled flag, a Boolean subject, a
 * call that updates the login method and returns the server response as a Single, and session ID
 * saving.
 */
package app.login3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse

internal interface LoginPassCodeSettings {

    val isBiometricEnabled: Boolean

    val resultSubject: PublishSubject<Boolean>

    fun loginPassCodeMethodSetting(
        uuid: String,
        loginSessionId: String,
        loginWayDiv: String,
        appPW: String,
        touchIdFlag: String
    ): Single<CertWayUpdateResponse>

    fun saveSessionId(sessionId: String)
}
