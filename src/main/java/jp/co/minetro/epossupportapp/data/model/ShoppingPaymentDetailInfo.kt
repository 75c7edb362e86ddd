/*
 * Holds the shopping automatic-transfer amount breakdown read from the
 * shopping_pmt_amt_detail_info XML element. Each field is an optional string filled through its
 * field annotation. A missing element leaves its field null. Amounts stay as raw text with no
 * numeric parsing. Because strict is false, unknown child elements are skipped.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ショッピング自動振替詳細情報 取引照会メタクラス
 * レスポンスXMLデータに紐づくクラス
 */
@Root(name = "shopping_pmt_amt_detail_info", strict = false)
@JsonIgnoreProperties
data class ShoppingPaymentDetailInfo (

        /* ショッピング1回払い額 */
        @field:Element(name = "pmt_shopping_one_amt", required = false)
        var pmtShoppingOneAmt: String? = null,

        /* ショッピング分割払い額 */
        @field:Element(name = "pmt_shopping_divide_bns_amt", required = false)
        var pmtShoppingDivideBnsAmt: String? = null,

        /* ショッピングリボ払い額 */
        @field:Element(name = "pmt_shopping_revo_amt", required = false)
        var pmtShoppingRevoAmt: String? = null,

        /* ショッピング自動振替事務手数料 */
        @field:Element(name = "pmt_shopping_claim_ars_fee", required = false)
        var pmtShoppingClaimArsFee: String? = null,

        /* ショッピング自動振替額 */
        @field:Element(name = "pmt_shopping_total_amt", required = false)
        var pmtShoppingTotalAmt: String? = null

) {

    /**
     * No-argument constructor that sets every amount to null, so the XML reader can build an empty
     * instance and then fill the annotated fields directly.
     */
    constructor() : this(
            /* ショッピング1回払い額 */
            pmtShoppingOneAmt = null,
            /* ショッピング分割払い額 */
            pmtShoppingDivideBnsAmt = null,
            /* ショッピングリボ払い額 */
            pmtShoppingRevoAmt = null,
            /* ショッピング自動振替事務手数料 */
            pmtShoppingClaimArsFee = null,
            /* ショッピング自動振替額 */
            pmtShoppingTotalAmt = null
    )
}
