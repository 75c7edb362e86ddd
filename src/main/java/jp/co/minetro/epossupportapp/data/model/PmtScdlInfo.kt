/*
 * Maps one pmt_scdl_info XML element onto five optional strings, pmt_date, pmt_fix_amt,
 * pmt_pnd_amt, pmt_total_amt and pmt_fix_flg, through Simple XML.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The flag and every amount stay raw strings, and a field can be an empty string when built from
 * Kotlin defaults or null when its element is missing from parsed XML, so checks need to cover
 * both.
 */
@Root(name = "pmt_scdl_info", strict = false)
data class PmtScdlInfo(
    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = "",
    @field:Element(name = "pmt_fix_amt", required = false)
    var pmtFixAmt: String? = "",
    @field:Element(name = "pmt_pnd_amt", required = false)
    var pmtPndAmt: String? = "",
    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt: String? = "", // 総額
    @field:Element(name = "pmt_fix_flg", required = false)
    var pmtFixFlg: String? = ""
) {
    // The no-argument constructor leaves all fields null for the XML deserializer
    constructor() : this(null, null, null, null, null)
}
