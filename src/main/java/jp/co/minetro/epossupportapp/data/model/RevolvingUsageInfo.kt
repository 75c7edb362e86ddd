/*
 * Maps a revo_use_info XML element onto a data class through Simple XML field annotations. Every
 * element is optional, so missing ones stay null. All amounts and counts are kept as raw strings
 * rather than numbers. The new_revo_info_list children are parsed into NewRevolvingInfo entries.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict = false, elements in the XML that match no field are skipped instead of making the
 * parse fail.
 */
@Root(name = "revo_use_info", strict = false)
@JsonIgnoreProperties
data class RevolvingUsageInfo(

    @field:Element(name = "revo_crs_div", required = false)
    var revolvingCourseDiv: String? = null,

    @field:Element(name = "revo_crs_name", required = false)
    var revolvingCourseName: String? = null,

    @field:Element(name = "pmt_cnt", required = false)
    var paymentTime: String? = null,

    @field:Element(name = "revo_balance", required = false)
    var paymentTotalAmount: String? = null,

    @field:Element(name = "revo_prncpl", required = false)
    var paymentPrinciple: String? = null,

    @field:Element(name = "revo_intr", required = false)
    var paymentRemainFee: String? = null,

    @field:Element(name = "revo_change_amt", required = false)
    var changeTotalAmount: String? = null,

    @field:ElementList(name = "new_revo_info_list", required = false)
    var revolvingInfoList: List<NewRevolvingInfo>? = arrayListOf()
) {
    // Leaves every field null, including the list, instead of using the defaults.
    constructor() : this(null, null, null, null, null, null, null, null)
}
