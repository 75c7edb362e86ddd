/*
 * Simple XML maps an other_annfee_info element onto this class. Because strict is false, unknown
 * elements are skipped. Each child is optional, so a missing one keeps its default: null for
 * strings and an empty list for remarkInfoList.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@JsonIgnoreProperties(value = [])
@Root(name = "other_annfee_info", strict = false)
data class OtherAnnualFeeInfo(
    @field:Element(name = "necess_fund", required = false)
    var necessFund: String? = null,
    @field:Element(name = "rec_unfix_flg", required = false)
    var recUnfixFlg: String? = null,
    @field:Element(name = "order_by", required = false)
    var displayOrder: String? = null,
    @field:ElementList(name = "remark_info_list", required = false)
    var remarkInfoList: MutableList<Remarks>? = mutableListOf()
)
