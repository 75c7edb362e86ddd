package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * お知らせ情報既読更新 レスポンスモデル
 */
@Root(name = "set_notice_info_read_response", strict = false)
data class SetNoticeInfoReadResponse(
    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field: Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field: Element(name = "login_session_id", required = false)
    var sessionId: String? = null
)
