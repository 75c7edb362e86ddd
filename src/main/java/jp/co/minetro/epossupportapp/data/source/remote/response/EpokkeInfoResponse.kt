/*
 * Maps a get_epocket_info_response XML reply onto a Simple XML data class. Every element is
 * optional, so an absent child leaves its property null. The chat_info_list element becomes a list
 * of ChatInfo entries.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.ChatInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict = false, elements in the reply that have no matching field are skipped instead of
 * failing the parse.
 */
@Root(name = "get_epocket_info_response", strict = false)
data class EpokkeInfoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:ElementList(name = "chat_info_list", required = false)
    var chatInfoList: List<ChatInfo>? = null
)
