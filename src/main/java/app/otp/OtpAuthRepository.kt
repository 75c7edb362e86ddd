/*
 * Sends a user's one-time password to the remote API under the digital-card-use function ID. On a
 * success result code, it updates local state: it stores any new login session ID and writes the
 * locally held PriteRix data back with its SMS necessity flag changed. resultSubject reports
 * whether the request is in flight, for any observer that shows progress.
 */
package app.otp

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse

class OtpAuthRepository(private val localRepository: LocalRepository, private val eposRepository: EposRepository) {
    // Emits true while the OTP request is subscribed and false once it is disposed
    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Reads through to localRepository on every access, so it reflects any save made by
     * authenticateOtp.
     */
    val checkPriteRixData: CheckPriteRixResponse
        get() = localRepository.checkPriteRixData

    /**
     * The device UUID and session ID are read when this is called, but the request only runs once
     * the returned Single is subscribed.
     */
    fun authenticateOtp(otp: String): Single<OtpCertResponse> =
        eposRepository.sendOneTimePasswordAuthentication(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            EOtpFunctionId.DIGITAL_CARD_USE.otpId,
            otp
        )
            .doOnSubscribe { resultSubject.onNext(true) }
            .doFinally { resultSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // If the response has no session ID, the previously saved one is kept.
                    response.loginSessionId?.let {
                        localRepository.saveSessionId(it)
                    }
                    // The stored data is read, changed and saved back, so later reads of
                    // checkPriteRixData see the "0" flag.
                    val priteRixData = localRepository.checkPriteRixData
                    priteRixData.smsNecessityFlag = "0"
                    localRepository.saveCheckPriteRixData(priteRixData)
                }
            }
}
