/*
 * Request body for updating login credentials, serialized by Jackson to XML under an
 * idpw_update_request root; it builds on BaseRequestBody.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_EMPTY leaves out any defaulted field that is still an empty string, so only the credentials
 * supplied are sent.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JacksonXmlRootElement(localName = "idpw_update_request")
data class IDPWUpdateRequest(
    val uuid: String,
    val login_session_id: String,
    val user_id: String = "",
    val password: String = "",
    val new_user_id: String = "",
    val new_password: String = ""
) : BaseRequestBody()
