/*
 * Maps the cashing_pmt_amt_detail_info XML element to four optional string amounts: lump-sum,
 * revolving, ARS fee and total.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Non-strict parsing skips unknown child elements, and any absent amount stays null, so callers
 * must handle null and parse numbers themselves.
 */
@JsonIgnoreProperties
@Root(name = "cashing_pmt_amt_detail_info", strict = false)
data class CashingPaymentDetailedPayment(
        @field:Element(name = "pmt_cashing_one_amt", required = false)
        var pmtCashingOneAmt: String? = null, //キャッシング一括充当後金額
        @field:Element(name = "pmt_cashing_revo_amt", required = false)
        var pmtCashingRevoAmt: String? = null, //キャッシングリボ充当後支払額
        @field:Element(name = "pmt_cashing_claim_ars_fee", required = false)
        var pmtCashingClaimArsFee: String? = null, //キャッシング充当後ARS手数料
        @field:Element(name = "pmt_cashing_total_amt", required = false)
        var pmtCashingTotalAmt: String? = null //キャッシング充当合計
)
