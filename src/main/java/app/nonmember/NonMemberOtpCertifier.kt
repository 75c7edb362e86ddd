/*
 * Sends a non-member one-time password for certification with the stored device UUID and the
 * DIGITAL_CARD OTP id, returning the server response as a Single. resultSubject is a hot Boolean
 * stream that observers use to follow the request's lifetime.
 */
package app.nonmember

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse

internal class NonMemberOtpCertifier(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun requestOtpCert(otp: String): Single<NonMemberOtpCertResponse> {
        // The UUID is read when requestOtpCert is called, not when the returned Single is
        // subscribed, so resubscribing reuses that value.
        val deviceUUID = localRepository.getDeviceUUID()

        // Publishes true when the request is subscribed and false from the closing callback
        return eposRepository.postNonMemberOtpCert(deviceUUID, otp, EOtpFunctionId.DIGITAL_CARD.otpId).doOnSubscribe {
            resultSubject.onNext(true)
        }.doFinally {
            resultSubject.onNext(false)
        }
    }
}
