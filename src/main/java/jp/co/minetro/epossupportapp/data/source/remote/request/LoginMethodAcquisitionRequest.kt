/*
 * Wraps only a uuid in an XML body whose root element is certway_info_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "certway_info_request")
data class LoginMethodAcquisitionRequest(
    val uuid: String,
) : BaseRequestBody()
