/*
 * Contract for sending a one-time password by ID and observing send-progress Boolean events.
 */
package app.otp2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

interface OtpRepository {
    fun observeOtpSent(): PublishSubject<Boolean>

    fun sendOtp(otpId: String): Single<OtpSendResponse>
}
