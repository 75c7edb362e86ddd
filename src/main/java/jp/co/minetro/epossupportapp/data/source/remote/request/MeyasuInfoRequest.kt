/*
 * Same two fields as LogoutRequest, but serialized under the meyasu_info_request root element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "meyasu_info_request")
data class MeyasuInfoRequest(
    val uuid: String,
    val login_session_id: String, // ログインセッションID
) : BaseRequestBody()
