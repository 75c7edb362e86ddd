/*
 * Holds the parsed XML body of a "usehistory_response" message for a card's use history and
 * payment details, built by the Simple XML framework. The framework fills the fields by
 * reflection, setting each annotated field from the XML element of the same name. Result and
 * detail codes and error text sit beside payment dates, amounts, flags, nested detail blocks and
 * three lists of card-use entries. Every scalar is kept as a String, so no number or date is
 * parsed or checked while reading. Nothing in the class checks one field against another.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CardUsageInfo
import jp.co.minetro.epossupportapp.data.model.CashRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.CashingPaymentDetailedPayment
import jp.co.minetro.epossupportapp.data.model.OtherAnnualFeeInfo
import jp.co.minetro.epossupportapp.data.model.ShoppingPaymentDetailInfo
import jp.co.minetro.epossupportapp.data.model.ShoppingRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.TotalOtherPaymentAmount

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Because strict is false, unknown elements in the XML are skipped instead of failing the read,
 * and required=false on every element means a missing tag just keeps that field's default. Most
 * fields default to null, but the three card-use lists default to empty ArrayLists, so when their
 * wrapper element is absent the caller gets an empty list, not null. Since every constructor
 * parameter has a default, Kotlin also emits a no-argument constructor on the JVM. currentDateTime
 * has no annotation, so the XML never sets it and only code that assigns it directly can.
 */
@Root(name = "usehistory_response", strict = false)
data class UseHistoryResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = null,


    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt: String? = null,

    @field:Element(name = "pmt_fix_flg", required = false)
    var pmtFixFlg: String? = null,

    @field:Element(name = "accnt_trans_claim_amt", required = false)
    var accntTransClaimAmt: String? = null,

    @field:Element(name = "debit_scdl_date", required = false)
    var debitScdlDate: String? = null,

    @field:Element(name = "pmt_way", required = false)
    var pmtWay: String? = null,

    @field:Element(name = "itsu_revo_flg", required = false)
    var itsuRevoFlg: String? = null,

    @field:Element(name = "roomid_use_flg", required = false)
    var roomIdUseFlg: String? = null,

    @field:Element(name = "revo_change_flg", required = false)
    var revoChangeFlg: String? = null,

    @field:Element(name = "divide_change_flg", required = false)
    var divideChangeFlg: String? = null,

    @field:Element(name = "simulation_flg", required = false)
    var simulationFlg: String? = null,

    @field:Element(name = "revo_change_end_date", required = false)
    var revoChangeEndDate: String? = null,

    @field:Element(name = "revo_change_end_time", required = false)
    var revoChangeEndTime: String? = null,

    @field:Element(name = "shopping_pmt_amt_detail_info", required = false)
    var shoppingPmtAmtDetailInfo: ShoppingPaymentDetailInfo? = null,

    @field:Element(name = "cashing_pmt_amt_detail_info", required = false)
    var cashingPmtAmtDetailInfo: CashingPaymentDetailedPayment? = null,

    @field:Element(name = "other_pmt_amt_detail_info", required = false)
    var otherPmtAmtDetailInfo: TotalOtherPaymentAmount? = null,

    @field:ElementList(name = "shopping_card_use_info_list", required = false)
    var shoppingCardUseInfoList: MutableList<CardUsageInfo>? = ArrayList(),

    @field:ElementList(name = "cashing_card_use_info_list", required = false)
    var cashingCardUseInfoList: MutableList<CardUsageInfo>? = ArrayList(),

    @field:ElementList(name = "other_card_use_info_list", required = false)
    var otherCardUseInfoList: MutableList<CardUsageInfo>? = ArrayList(),


    @field:Element(name = "shopping_revo_pmt_info", required = false)
    var shoppingRevoPmtInfo: ShoppingRevolvingInfo? = null,

    @field:Element(name = "cashing_revo_pmt_info", required = false)
    var cashingRevoPmtInfo: CashRevolvingInfo? = null,

    @field:Element(name = "other_annfee_info", required = false)
    var otherAnnfeeInfo: OtherAnnualFeeInfo? = null,


    var currentDateTime: String? = null,
)
