package app.otp4

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import mc.m_2

class OtpSender(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {

    val resultSubject: b_2<Boolean> = b_2.J()
    /**
     * A missing session id is sent as an empty string, and the request is tagged with the
     * GOOGLE_PAY function id.
     */
    fun sendOtp(): m_2<OtpSendResponse> =
        eposRepository.sendOnetimePassword(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            EOtpFunctionId.GOOGLE_PAY.otpId
        ).g { onRequestStarted(it) }
            .h { saveSessionOnSuccess(it) }
            .e { onRequestFinished() }

    private fun onRequestStarted(disposable: pc.b_2) {
        resultSubject.a(true)
    }

    /**
     * The session id is stored only on a success code with a non-null id; any other result keeps
     * the saved one.
     */
    private fun saveSessionOnSuccess(result: OtpSendResponse) {
        if (result.resultCode == ApiResultStatus.SUCCESS.code) {
            result.loginSessionId?.let {
                localRepository.saveSessionId(it)
            }
        }
    }

    private fun onRequestFinished() {
        resultSubject.a(false)
    }

}
