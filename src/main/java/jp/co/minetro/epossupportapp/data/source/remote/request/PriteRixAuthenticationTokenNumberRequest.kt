/*
 * Request body that Jackson writes as a priterix_token_request XML element carrying uuid and
 * scrumble_reception_number.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "priterix_token_request")
data class PriteRixAuthenticationTokenNumberRequest(
    val uuid: String,
    val scrumble_reception_number: String,
): BaseRequestBody()
