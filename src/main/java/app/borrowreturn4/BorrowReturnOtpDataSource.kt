package app.borrowreturn4

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import mc.m_2

interface BorrowReturnOtpDataSource {
    /**
     * Sends the one-time password identified by otpId and returns the server response.
     */
    fun sendOneTimePassword(otpId: String): m_2<OtpSendResponse>
    fun getGuideUrl(): String?
    fun getLoadingState(): b_2<Boolean>
}
