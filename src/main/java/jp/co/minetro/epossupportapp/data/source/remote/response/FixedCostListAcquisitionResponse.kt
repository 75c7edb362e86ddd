/*
 * Maps the XML reply of the fixed-cost list request onto one Kotlin object, using Simple XML field
 * annotations. Every mapped element is optional, so a reply that omits one leaves that property at
 * its constructor default: null for scalar fields and the two nested objects, an empty ArrayList
 * for the three lists. Amounts, dates, times and flags are kept as raw strings, so any number or
 * date parsing is left to the code that reads this object.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CardUsageInfo
import jp.co.minetro.epossupportapp.data.model.CashRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.CateGoryInfo
import jp.co.minetro.epossupportapp.data.model.RecurringInfo
import jp.co.minetro.epossupportapp.data.model.ShoppingRevolvingInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict = false, child elements that have no matching annotation are skipped instead of
 * failing the parse. Each list is read from its own wrapper element, such as recurring_info_list,
 * because the list annotations keep their default non-inline form. currentDateTime has no
 * annotation, so parsing never fills it; it stays null unless code sets it after parsing. All
 * properties are var so the parser can write into the fields after the object is built with its
 * defaults.
 */
@Root(name = "fixedcostlist_response", strict = false)
data class FixedCostListAcquisitionResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        @field:Element(name = "login_session_id", required = false)
        var sessionId: String? = null,
        @field:Element(name = "pmt_date", required = false)
        var paymentDate: String? = null,
        @field:Element(name = "pmt_total_amt", required = false)
        var paymentTotalAmount: String? = null,
        @field:Element(name = "fixed_total_amt", required = false)
        var fixedTotalAmount: String? = null,
        @field:Element(name = "pmt_fix_flg", required = false)
        var paymentDeterminedFlag: String? = null,
        @field:Element(name = "accnt_trans_claim_amt", required = false)
        var accountTransferAmount: String? = null,
        @field:Element(name = "debit_scdl_date", required = false)
        var plannedDate: String? = null,
        @field:Element(name = "pmt_way", required = false)
        var paymentMethod: String? = null,
        @field:Element(name = "itsu_revo_flg", required = false)
        var finishedPaymentFlag: String? = null,
        @field:Element(name = "roomid_use_flg", required = false)
        var roomIdUsingFlag : String? = null,
        @field:Element(name = "revo_change_flg", required = false)
        var revolveChangeFlag: String? = null,
        @field:Element(name = "divide_change_flg", required = false)
        var installChangeFlag: String? = null,
        @field:Element(name = "simulation_flg", required = false)
        var possibleToSimulateFlag: String? = null,
        @field:Element(name = "revo_change_end_date", required = false)
        var revolveChangeEndDate: String? = null,
        @field:Element(name = "revo_change_end_time", required = false)
        var revolveChangeEndTime: String? = null,
        @field:ElementList(name = "recurring_info_list", required = false)
        var recurInfoList: List<RecurringInfo>? = ArrayList(),
        @field:ElementList(name = "cashing_card_use_info_list", required = false)
        var cashingCardUseInfoList: List<CardUsageInfo>? = ArrayList(),
        @field:Element(name = "cashing_revo_pmt_info", required = false)
        var cashingRevoPmtInfo : CashRevolvingInfo? = null,
        @field:Element(name = "shopping_revo_pmt_info", required = false)
        var shoppingRevoPmtInfo : ShoppingRevolvingInfo? = null,
        @field:ElementList(name = "category_info_list", required = false)
        var categoryInfoList: List<CateGoryInfo>? = ArrayList(),
        var currentDateTime: String? = null
)
