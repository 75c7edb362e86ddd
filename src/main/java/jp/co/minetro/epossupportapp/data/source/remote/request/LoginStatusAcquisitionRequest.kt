/*
 * Wraps only a uuid in an XML body whose root element is get_login_status_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_login_status_request")
data class LoginStatusAcquisitionRequest(
    val uuid: String,
) : BaseRequestBody()
