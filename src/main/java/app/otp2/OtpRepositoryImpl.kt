package app.otp2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import mc.m_2

class OtpRepositoryImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) : OtpRepository {
    // Emits true when a send request starts and false once it ends
    private val otpSentSubject = b_2.J<Boolean>()

    override fun observeOtpSent(): b_2<Boolean> {
        return otpSentSubject
    }

    override fun sendOtp(otpId: String): m_2<OtpSendResponse> {
        // Both identifiers are read when sendOtp is called, not when the returned value is later
        // used.
        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId

        // A missing session id is sent as an empty string rather than null.
        return eposRepository.sendOnetimePassword(deviceUUID, sessionId.orEmpty(), otpId)
            .g { otpSentSubject.a(true) }
            .h { apiResponse ->
                when (apiResponse.resultCode) {
                    // Only the success code stores a session id, and only if the response carries
                    // one; other codes keep the old id.
                    ApiResultStatus.SUCCESS.code -> {
                        apiResponse.loginSessionId?.let {
                            localRepository.saveSessionId(it)
                        }
                    }
                }
            }
            .e { otpSentSubject.a(false) }
    }
}
