package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * お知らせ一覧取得リクエスト
 *
 * @property uuid ユニークID
 * @property login_session_id ログインセッションID
 * @property scrambled_cust_num 暗号化済み顧客番号
 * @property get_type 取得種別
 */
@JacksonXmlRootElement(localName = "get_notice_info_request")
data class NoticeInfoRequest(
    val uuid: String? = null,
    val login_session_id: String? = null,
    val scrambled_cust_num: String? = null,
    val get_type: String? = null
) : BaseRequestBody()
