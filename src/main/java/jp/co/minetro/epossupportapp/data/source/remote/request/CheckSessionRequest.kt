package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * セッションチェックリクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "sessionchk_request")
class CheckSessionRequest
    (
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
