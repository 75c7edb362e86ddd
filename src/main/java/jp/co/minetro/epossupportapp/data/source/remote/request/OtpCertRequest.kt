/*
 * Unlike OtpSendRequest, this body also carries the entered otp, tied to a login session rather
 * than a phone number.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "otp_cert_request")
data class OtpCertRequest(
    val uuid: String,
    val login_session_id: String,
    val otp_function_id: String,
    val otp: String
) : BaseRequestBody()
