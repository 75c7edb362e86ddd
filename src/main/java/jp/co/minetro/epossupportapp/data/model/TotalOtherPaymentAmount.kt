package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * その他の利用金額: 内訳（【詳細】タブ）
 */
@JsonIgnoreProperties
@Root(name = "other_pmt_amt_detail_info", strict = false)
data class TotalOtherPaymentAmount(
    /**
     * その他の利用金額情報: ARS手数料
     */
    @field:Element(name = "pmt_other_claim_ars_fee", required = false)
    var pmtOtherClaimArsFee: String? = null,

    /**
     * その他の利用金額情報: その他合計額
     */
    @field:Element(name = "pmt_other_total_amt", required = false)
    var pmtOtherTotalAmt: String? = null
)
