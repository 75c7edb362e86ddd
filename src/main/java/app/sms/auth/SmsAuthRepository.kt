/*
 * Contract for sending an SMS one-time password check and for observing a Boolean stream published
 * alongside such requests.
 */
package app.sms.auth

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse

interface SmsAuthRepository {

    fun observeResult(): PublishSubject<Boolean>

    fun requestSmsAuthentication(
            uuid: String,
            loginSessionId: String,
            scrambledCustomerNum: String,
            otp: String
    ): Single<WelroVioSMSAuthenticationResponse>
}
