/*
 * Has the same uuid, session and function id as OtpCertRequest but no otp field, under the
 * otp_send_request root.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "otp_send_request")
data class OtpSendRequest(
    val uuid: String,
    val login_session_id: String,
    val otp_function_id: String
) : BaseRequestBody()
