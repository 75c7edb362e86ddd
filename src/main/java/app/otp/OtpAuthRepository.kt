package app.otp

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse
import mc.m_2

class OtpAuthRepository(private val localRepository: LocalRepository, private val eposRepository: EposRepository) {
    // Emits true while the OTP request is subscribed and false once it is disposed
    val resultSubject: b_2<Boolean> = b_2.J()
    /**
     * Read from localRepository on every access, so it reflects saves made in authenticateOtp.
     */
    val checkPriteRixData: CheckPriteRixResponse
        get() = localRepository.checkPriteRixData

    /**
     * A missing session id is sent as an empty string.
     */
    fun authenticateOtp(otp: String): m_2<OtpCertResponse> =
        eposRepository.sendOneTimePasswordAuthentication(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            EOtpFunctionId.DIGITAL_CARD_USE.otpId,
            otp
        )
            .g { resultSubject.a(true) }
            .e { resultSubject.a(false) }
            .h { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // With no session id in the response, the stored one is kept.
                    response.loginSessionId?.let {
                        localRepository.saveSessionId(it)
                    }
                    val priteRixData = localRepository.checkPriteRixData
                    // Only after a success code is the SMS requirement cleared and persisted.
                    priteRixData.smsNecessityFlag = "0"
                    localRepository.saveCheckPriteRixData(priteRixData)
                }
            }
}
