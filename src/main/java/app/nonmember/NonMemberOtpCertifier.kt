package app.nonmember

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse
import mc.m_2

/**
 * Each instance creates its own resultSubject, so observers must use the same instance that sends
 * the requests.
 */
internal class NonMemberOtpCertifier(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    val resultSubject: b_2<Boolean> = b_2.J()

    fun requestOtpCert(otp: String): m_2<NonMemberOtpCertResponse> {
        // The device UUID is read from localRepository on every call, not cached.
        val deviceUUID = localRepository.getDeviceUUID()

        // Publishes true when the request is subscribed and false from the closing callback
        return eposRepository.postNonMemberOtpCert(deviceUUID, otp, EOtpFunctionId.DIGITAL_CARD.otpId).g {
            resultSubject.a(true)
        }.e {
            resultSubject.a(false)
        }
    }
}
