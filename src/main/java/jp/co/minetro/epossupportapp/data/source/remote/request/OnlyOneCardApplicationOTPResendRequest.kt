/*
 * Jackson names the root onlyonecardotp_resend_request and writes each property as a child element
 * of the same name, with no otp field.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "onlyonecardotp_resend_request")
data class OnlyOneCardApplicationOTPResendRequest(
        val uuid: String,
        val tel_num: String,
        val otp_function_id: String
) : BaseRequestBody()
