package app.sms.auth

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse
import mc.m_2

interface SmsAuthRepository {

    /**
     * Stream of flags from requestSmsAuthentication calls, shared across all calls.
     */
    fun observeResult(): b_2<Boolean>

    fun requestSmsAuthentication(
            uuid: String,
            loginSessionId: String,
            scrambledCustomerNum: String,
            otp: String
    ): m_2<WelroVioSMSAuthenticationResponse>
}
