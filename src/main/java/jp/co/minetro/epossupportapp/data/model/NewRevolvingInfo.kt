/*
 * Maps a new_revo_info XML element to four optional strings plus an optional list of Remarks. With
 * Simple XML's default non-inline ElementList, the entries sit inside a remark_info_list wrapper.
 * Here strict = false skips unknown elements.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "new_revo_info", strict = false)
data class NewRevolvingInfo(
    @field:Element(name = "card_use_date", required = false)
    var cardUseDate: String? = null,
    @field:Element(name = "affstr_name", required = false)
    var affstrName: String? = null,
    @field:Element(name = "necess_fund", required = false)
    var necessFund: String? = null,
    @field:Element(name = "rec_unfix_flg", required = false)
    var recUnfixFlg: String? = null,
    @field:ElementList(name = "remark_info_list", required = false)
    var remarkInfoList: List<Remarks>? = null
)
