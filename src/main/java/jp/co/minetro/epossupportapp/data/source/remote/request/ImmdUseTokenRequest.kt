/*
 * XML request body with root immdtuse_token_request, sending a uuid and scrumble_reception_number.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "immdtuse_token_request")
class ImmdUseTokenRequest(
    val uuid: String,
    val scrumble_reception_number: String
) : BaseRequestBody()
