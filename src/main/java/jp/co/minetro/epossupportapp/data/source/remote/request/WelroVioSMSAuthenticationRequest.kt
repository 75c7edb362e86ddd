package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Shares its root name with WelroVioGetAuthenticationRequest, with otp_function_id and otp added.
 */
@JacksonXmlRootElement(localName = "welrovio_get_authentication_request")
data class WelroVioSMSAuthenticationRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val otp_function_id: String,
    val otp: String
): BaseRequestBody()
