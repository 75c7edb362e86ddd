/*
 * Uses the same set_login_status_request root as the QR code request, but sends
 * first_terms_agreement_flag in place of joining_flag.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "set_login_status_request")
data class SettingLoginStatusTermsOfUseRequest(
    val first_terms_agreement_flag: Boolean,
    val uuid: String,
    val udid: String
) : BaseRequestBody()
