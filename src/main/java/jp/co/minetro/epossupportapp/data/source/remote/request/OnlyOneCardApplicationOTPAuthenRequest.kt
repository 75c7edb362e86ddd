/*
 * Holds the uuid, phone number, entered one-time password and function id that Jackson writes as
 * XML under the onlyonecardotp_cert_request root.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "onlyonecardotp_cert_request")
data class OnlyOneCardApplicationOTPAuthenRequest(
        val uuid: String,
        val tel_num: String,
        val otp: String,
        val otp_function_id: String
) : BaseRequestBody()
