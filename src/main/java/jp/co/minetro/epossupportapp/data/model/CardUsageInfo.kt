/*
 * Maps a card_use_info XML element onto a data class through Simple XML field annotations. Every
 * element is optional, so a missing tag leaves its field at its default. Amounts, counts, dates
 * and flags all stay raw strings, leaving number parsing to callers, and remark_info_list entries
 * become Remarks objects.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false skips tags not mapped here; since each parameter has a default, Kotlin emits the
 * no-argument constructor that Simple XML can instantiate.
 */
@Root(name = "card_use_info", strict = false)
@JsonIgnoreProperties
data class CardUsageInfo(
    @field:Element(name = "card_use_date", required = false)
    var cardUseDate: String? = null, //カード利用日

    @field:Element(name = "card_use_div", required = false)
    var cardUseDiv: String? = null, //カード利用区分

    @field:Element(name = "affstr_name", required = false)
    var affstrName: String? = null, //加盟店名

    @field:Element(name = "necess_fund", required = false)
    var necessFund: String? = null, //利用翌月払い支払い額

    @field:Element(name = "pmt_div", required = false)
    var pmtDiv: String? = null, //支払い区分

    @field:Element(name = "pmt_div_name", required = false)
    var pmtDivName: String? = null, //支払い区分名

    @field:Element(name = "rec_unfix_flg", required = false)
    var recUnfixFlg: String? = null, //確定フラグ

    @field:Element(name = "pmt_amt", required = false)
    var pmtAmt: String? = null, //支払額

    @field:Element(name = "pmt_intr", required = false)
    var pmtIntr: String? = null, //支払手数料

    @field:Element(name = "divide_total_count", required = false)
    var divideTotalCount: String? = null, //分割回数

    @field:Element(name = "divide_count", required = false)
    var divideCount : String? = null, //分割後の支払い対象回数

    @field:ElementList(name = "remark_info_list", required = false)
    var remarkInfoList: List<Remarks>? = mutableListOf(),
)
