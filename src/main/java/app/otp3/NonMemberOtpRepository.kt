/*
 * Certifies a non-member OTP for the EKYC function with the stored device UUID, and publishes true
 * while the request runs and false when it ends.
 */
package app.otp3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse

class NonMemberOtpRepository @Inject constructor(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    /**
     * A PublishSubject does not replay, so observers that subscribe mid-request miss the earlier
     * true.
     */
    private val otpCertifiedSubject = PublishSubject.create<Boolean>()
    val certificationSubject: PublishSubject<Boolean> get() = otpCertifiedSubject

    fun certifyNonMemberOtp(otp: String): Single<NonMemberOtpCertResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        return eposRepository.postNonMemberOtpCert(
            deviceUUID,
            otp,
            EOtpFunctionId.EKYC.otpId
        )
            .doOnSubscribe { otpCertifiedSubject.onNext(true) }
            .doFinally { otpCertifiedSubject.onNext(false) }
    }
}
