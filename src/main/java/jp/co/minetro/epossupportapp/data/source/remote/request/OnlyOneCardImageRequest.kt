/*
 * Pairs a uuid with a login session id; Jackson writes both under the onlyonecard_img_request
 * root.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "onlyonecard_img_request")
data class OnlyOneCardImageRequest(
        val uuid: String,
        val login_session_id: String
) : BaseRequestBody()
