/*
 * Maps one pmt_his_info XML element onto three optional string fields, pmt_date, pmt_his_seqno and
 * pmt_total_amt, via Simple XML.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Kotlin callers get empty-string defaults, while parsed objects hold null for any missing
 * element, so readers must handle both; amounts stay raw strings and are not parsed here.
 */
@JsonIgnoreProperties
@Root(name = "pmt_his_info", strict = false)
data class PmtHisInfo(
    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = "",
    @field:Element(name = "pmt_his_seqno", required = false)
    var pmtHisSeqno: String? = "",
    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt: String? = ""
) {
    // The no-argument constructor leaves all fields null for the XML deserializer
    constructor() : this(null, null, null)
}
