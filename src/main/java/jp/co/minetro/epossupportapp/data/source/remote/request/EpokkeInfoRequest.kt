package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Eポッケ情報取得リクエスト
 *
 */
@JacksonXmlRootElement(localName = "get_epocket_info_request")
data class EpokkeInfoRequest(
    val uuid: String,               // UUID
    val login_session_id: String,   // ログインセッションID
    val scrambled_cust_num: String  // スクランブル済み顧客番号
) : BaseRequestBody()
