package app.otp2

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import mc.m_2

interface OtpRepository {
    fun observeOtpSent(): b_2<Boolean>

    /**
     * Implementations supply the device and session identifiers themselves; callers pass only the
     * OTP id.
     */
    fun sendOtp(otpId: String): m_2<OtpSendResponse>
}
