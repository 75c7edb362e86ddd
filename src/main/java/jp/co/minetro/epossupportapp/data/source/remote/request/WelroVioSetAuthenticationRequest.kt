/*
 * Jackson writes this request body as a welrovio_set_authentication_request XML element, with one
 * string child per property, including the authentication config value.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "welrovio_set_authentication_request")
data class WelroVioSetAuthenticationRequest(
    val scrambled_cust_num: String,
    val welrovio_authentication_config: String,
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
