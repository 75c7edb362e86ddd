package otp

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse
import mc.m_2

/**
 * The implementation reports a code as valid when it has exactly six characters.
 */
interface OtpAuthPresenter {

    val loadingSubject: b_2<Boolean>

    fun getAuthCodeValidity(): b_2<Boolean>

    fun requestOtpCert(): m_2<OtpCertResponse>

    fun setData(usageAmount: String)

    fun setAuthCode(auth: String)

    fun getUsageAmount(): String

    fun getGuideUrl(): String?
}
