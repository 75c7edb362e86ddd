package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Uses the same root name as WelroVioSMSAuthenticationRequest; only the set of child elements
 * differs.
 */
@JacksonXmlRootElement(localName = "welrovio_get_authentication_request")
data class WelroVioGetAuthenticationRequest(
    val scrambled_cust_num: String,
    val uuid: String,
    val login_session_id: String,
): BaseRequestBody()
