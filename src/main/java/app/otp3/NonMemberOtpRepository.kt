package app.otp3

import fd.b_2
import javax.inject.Inject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse
import mc.Single

class NonMemberOtpRepository @Inject constructor(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    private val otpCertifiedSubject = b_2.create<Boolean>()
    val certificationSubject: b_2<Boolean> get() = otpCertifiedSubject

    fun certifyNonMemberOtp(otp: String): Single<NonMemberOtpCertResponse> {
        // The device UUID is read when this method is called, not when the request is subscribed.
        val deviceUUID = localRepository.getDeviceUUID()
        // true is pushed on subscribe, before any response arrives.
        return eposRepository.postNonMemberOtpCert(
            deviceUUID,
            otp,
            EOtpFunctionId.EKYC.otpId
        )
            .doOnSubscribe { otpCertifiedSubject.onNext(true) }
            .e { otpCertifiedSubject.onNext(false) }
    }
}
