package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 認証方式更新リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "certway_update_request")
data class CertwayUpdateRequest
(
    val uuid : String,
    val login_session_id : String,
    val login_way_div : String,
    val touchid_use_flg : String
) : BaseRequestBody()
