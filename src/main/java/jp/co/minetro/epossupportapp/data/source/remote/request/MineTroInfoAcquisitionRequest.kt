/*
 * Request body that Jackson writes as an eposcardinfo_request XML element carrying uuid and
 * login_session_id.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "eposcardinfo_request")
data class MineTroInfoAcquisitionRequest(
    val uuid: String,
    val login_session_id: String,
): BaseRequestBody()
