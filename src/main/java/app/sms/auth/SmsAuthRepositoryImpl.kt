package app.sms.auth

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse
import mc.m_2

class SmsAuthRepositoryImpl(
        private val eposRepository: EposRepository,
        private val localRepository: LocalRepository
) : SmsAuthRepository {

    /**
     * One subject serves every request, so flags from overlapping requests arrive mixed on the
     * same stream.
     */
    private val resultSubject: b_2<Boolean> = b_2.J()

    override fun observeResult(): b_2<Boolean> = resultSubject

    override fun requestSmsAuthentication(
            uuid: String,
            loginSessionId: String,
            scrambledCustomerNum: String,
            otp: String
    ): m_2<WelroVioSMSAuthenticationResponse> {
        // 購読開始で true、終了で false を通知し、成功時はセッション ID を保存する
        return eposRepository.getSMSAuthentication(
                uuid, loginSessionId, scrambledCustomerNum, EOtpFunctionId.EPOS_PAY.otpId, otp
        )
                .g { emitTrue(it) }
                .e { emitFalse() }
                .h { saveLoginSession(it) }
    }

    private fun emitTrue(disposable: pc.b_2) {
        resultSubject.a(true)
    }

    private fun emitFalse() {
        resultSubject.a(false)
    }

    private fun saveLoginSession(it: WelroVioSMSAuthenticationResponse) {
        // Stores the session only when resultCode is the success code and loginSessionId is
        // non-null; otherwise the stored session stays as it was.
        if (it.resultCode == ApiResultStatus.SUCCESS.code) it.loginSessionId?.let { sessionId ->
            localRepository.saveSessionId(sessionId)
        }
    }
}
