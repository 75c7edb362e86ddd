package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 支払い予定情報クラス
 */
@Root(name = "pmt_scdl_info", strict = false)
data class EpoHoldPmtScdlInfo(
        @field:Element(name = "pmt_date", required = false)
        var pmtDate: String? = null,
        @field:Element(name = "fixed_total_amt", required = false)
        var fixedTotalAmt: String? = null,
        @field:Element(name = "variable_total_amt", required = false)
        var variableTotalAmt: String? = null,
        @field:Element(name = "pmt_total_amt", required = false)
        var pmtTotalAmt: String? = null,
        @field:Element(name = "pinning_total_amt", required = false)
        var pinningTotalAmt: String? = null)
