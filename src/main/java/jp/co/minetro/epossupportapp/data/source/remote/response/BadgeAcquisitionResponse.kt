/*
 * Parsed form of the get_menu_badge_response XML. Simple XML writes into these mutable fields. It
 * pairs the common status strings and login session id with a badge_list wrapper whose entries
 * become BadgeMenuInfo objects.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.BadgeMenuInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "get_menu_badge_response", strict = false)
data class BadgeAcquisitionResponse(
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
    @field:ElementList(name = "badge_list", required = false)
    var badgeList: List<BadgeMenuInfo>? = ArrayList(),
)
