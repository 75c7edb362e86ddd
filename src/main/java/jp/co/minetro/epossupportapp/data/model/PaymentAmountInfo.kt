/*
 * Holds one payment-amount breakdown read from an XML pmt_amt_detail_info element, with shopping,
 * cashing and other amounts kept as nullable strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict = false, Simple XML skips unknown child elements, and because every field has
 * required = false, absent elements leave their fields null. The amounts stay raw strings, so
 * callers must parse them and handle null themselves.
 */
@JsonIgnoreProperties
@Root(name = "pmt_amt_detail_info", strict = false)
data class PaymentAmountInfo(
    // ショッピング 1回払い金額
    @field:Element(name = "pmt_shopping_one_amt", required = false)
    var pmtShoppingOneAmt: String? = null,

    // ショッピング 分割・ボーナス金額
    @field:Element(name = "pmt_shopping_divide_bns_amt", required = false)
    var pmtShoppingDivBonusAmt: String? = null,

    @field:Element(name = "pmt_shopping_bfr_divide_bns_amt", required = false)
    var pmtShoppingInstallBonusAmt: String? = null,

    // ショッピング リボ払金額
    @field:Element(name = "pmt_shopping_revo_amt", required = false)
    var pmtShoppingResolveAmt: String? = null,

    // ショッピング 合計
    @field:Element(name = "pmt_shopping_total_amt", required = false)
    var pmtShoppingTotalAmt: String? = null,

    // キャッシング 1回払い金額
    @field:Element(name = "pmt_cashing_one_amt", required = false)
    var pmtCashingOneAmt: String? = null,

    // キャッシング リボ払金額
    @field:Element(name = "pmt_cashing_revo_amt", required = false)
    var pmtCashingResolveAmt: String? = null,

    // キャッシング 合計
    @field:Element(name = "pmt_cashing_total_amt", required = false)
    var pmtCashingTotalAmt: String? = null,

    // その他 合計
    @field:Element(name = "pmt_other_total_amt", required = false)
    var pmtOtherTotalAmt: String? = null
)
