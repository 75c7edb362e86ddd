/*
 * Receives the badge master list from get_badge_mst_response through Simple XML. It carries the
 * usual status strings and a badge_list of BadgeMenu entries.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "get_badge_mst_response", strict = false)
data class BadgeMasterResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:ElementList(name = "badge_list", required = false)
    var badgeList: List<BadgeMenu> = mutableListOf()
)
