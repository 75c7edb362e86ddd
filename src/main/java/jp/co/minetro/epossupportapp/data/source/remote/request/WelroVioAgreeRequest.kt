/*
 * Holds the UUID and login session ID sent as an XML request body.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * In the XML, this root tag sets it apart from the identically shaped agreement-confirmation
 * request.
 */
@JacksonXmlRootElement(localName = "welrovio_agree_request")
data class WelroVioAgreeRequest(
    val uuid: String,               // UUID
    val login_session_id: String    // ログインセッションID
) : BaseRequestBody()
