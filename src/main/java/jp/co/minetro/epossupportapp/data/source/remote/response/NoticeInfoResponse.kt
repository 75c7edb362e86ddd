/*
 * Parses the `get_notice_info_response` XML into status strings, a session id, a new_judgment
 * string and a list of NoticeCategoryInfo entries. Absent elements stay null, so callers must tell
 * a missing list apart from an empty one.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.NoticeCategoryInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "get_notice_info_response", strict = false)
data class NoticeInfoResponse(
        @field:Element(name = "result_code", required = false) var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
        @field:Element(name = "login_session_id", required = false) var loginSessionId: String? = null,
        @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false) var requestId: String? = null,
        @field:Element(name = "new_judgment", required = false) var newJudgment: String? = null,
        @field:ElementList(name = "notif_category_info_list", required = false) var notifCategoryInfoList: List<NoticeCategoryInfo>? = null
)
