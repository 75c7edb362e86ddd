/*
 * Sends a one-time-password request with the stored device UUID and session ID, and reports
 * progress through one shared subject. The request runs only when the returned Single is
 * subscribed; each subscription emits true, then false when it ends by success, error or disposal.
 * A success result code that carries a login session ID replaces the stored one.
 */
package app.otp2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

class OtpRepositoryImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) : OtpRepository {
    // Emits true when a send request starts and false once it ends
    private val otpSentSubject = PublishSubject.create<Boolean>()

    /**
     * Every caller gets the same PublishSubject, so observers only see events emitted after they
     * subscribe.
     */
    override fun observeOtpSent(): PublishSubject<Boolean> {
        return otpSentSubject
    }

    override fun sendOtp(otpId: String): Single<OtpSendResponse> {
        // These values are read when sendOtp is called, not at subscription.
        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        // A missing session ID is sent as an empty string.
        return eposRepository.sendOnetimePassword(deviceUUID, sessionId.orEmpty(), otpId)
            .doOnSubscribe { otpSentSubject.onNext(true) }
            .doOnSuccess { apiResponse ->
                when (apiResponse.resultCode) {
                    ApiResultStatus.SUCCESS.code -> {
                        apiResponse.loginSessionId?.let {
                            localRepository.saveSessionId(it)
                        }
                    }
                }
            }
            .doFinally { otpSentSubject.onNext(false) }
    }
}
