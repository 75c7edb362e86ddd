/*
 * Holds gold invitation data read from a gold_invitation_info XML element: a history ID, a
 * validity date and a URL, all as strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unknown child elements are skipped, and a missing element leaves its field null.
 */
@JsonIgnoreProperties
@Root(name = "gold_invitation_info", strict = false)
data class GoldInvitationInfo(
    @field:Element(name = "to_gold_history_id", required = false)
    var toGoldHistoryId: String? = null,
    @field:Element(name = "current_gold_invi_valid_date", required = false)
    var currentGoldInviValidDate: String? = null,
    @field:Element(name = "gold_invi_url", required = false)
    var goldInviUrl: String? = null
)
