/*
 * Holds the optional fields of one platinum_invitation_info XML element as read by Simple XML,
 * with each property left null when its child element is absent.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, extra child elements under this root are skipped instead of failing the
 * parse, and the child tag names must match the incoming XML exactly as written.
 */
@JsonIgnoreProperties
@Root(name = "platinum_invitation_info", strict = false)
data class PlatinumInvitationInfo(

    @field:Element(name = "homeinfo_history_id", required = false)
    var homeInfoHistoryId: String? = null,

    @field:Element(name = "platium_invi_valid_date", required = false)
    var platinumInviValidDate: String? = null,

    @field:Element(name = "platium_invi_url", required = false)
    var platinumInviUrl: String? = null


)
