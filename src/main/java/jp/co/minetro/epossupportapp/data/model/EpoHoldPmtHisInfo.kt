package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 支払い履歴情報
 *
 */
@JsonIgnoreProperties
@Root(name = "pmt_his_info", strict = false)
data class EpoHoldPmtHisInfo(
    /**
     * 支払日
     */
    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = null,

    /**
     * 固定払い累計金額
     */
    @field:Element(name = "fixed_total_amt", required = false)
    var fixedTotalAmt: String? = null,

    /**
     * 変動払い累計金額
     */
    @field:Element(name = "variable_total_amt", required = false)
    var variableTotalAmt: String? = null,

    /**
     * 支払い累計金額
     */
    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt: String? = null,

    @field:Element(name = "pinning_total_amt", required = false)
    var pinningTotalAmt: String? = null,

    /**
     * 支払い履歴シーケンスNo
     */
    @field:Element(name = "pmt_his_seqno", required = false)
    var pmtHisSeqno: String? = null

)
