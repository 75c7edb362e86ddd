/*
 * Maps the XML body of a revolving-course change simulation reply onto one mutable object using
 * Simple XML field annotations. Status data (result and detail codes, error message, request and
 * session ids) sits beside the simulation result. That result is made up of the payment date and
 * total, a nested payment breakdown, revolving usage, the simulated limit, lists of simulated
 * payments and course options, two continuation flags and the change deadline. Amounts, dates and
 * flags stay as raw strings, so any parsing into numbers or dates is left to the caller.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.RevolvingUsageInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Non-strict root matching lets the reply carry elements that have no matching field. Because
 * every element is marked optional, an absent tag leaves its field at the value the constructor
 * set. The annotations sit on the backing fields, so values are bound there rather than through
 * the Kotlin getters and setters.
 */
@Root(name = "revochg_simulate_response", strict = false)
data class PinchRevolveChangeSimulationResponse(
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

    @field:Element(name = "simulate_id", required = false)
    var simulateId: String? = null,

    @field:Element(name = "pmt_date", required = false)
    var paymentDate: String? = null,

    @field:Element(name = "pmt_total_amt", required = false)
    var totalAmount: String? = null,

    @field:Element(name = "pmt_amt_detail_info", required = false)
    var paymentDetailInfo: PaymentAmountInfo? = null,

    @field:Element(name = "revo_use_info", required = false)
    var revolvingUseInfo: RevolvingUsageInfo? = null,

    @field:Element(name = "simulated_revo_limamt", required = false)
    var simulatedRevolvingLimitAmt: String? = null,

    @field:ElementList(name = "simulated_pmt_info_list", required = false)
    var simulatedPaymentInfoList: List<SimulatedPaymentInfo>? = arrayListOf(),

    @field:Element(name = "pmt_change_continue_flg", required = false)
    var paymentChangeFlag: String? = null,

    @field:Element(name = "pmt_all_continue_flg", required = false)
    var paymentContinueFlag: String? = null,

    @field:ElementList(name = "revocrs_info_list", required = false)
    var revolvingCourseInfoList: List<RevolvingCourseInfo>? = arrayListOf(),

    @field:Element(name = "revo_change_end_date", required = false)
    var revolvingEndDate: String? = null,

    @field:Element(name = "revo_change_end_time", required = false)
    var revolvingEndTime: String? = null
) {
    // No-argument constructor used for deserialization: every field, the lists included, starts out null.
    constructor() : this(
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null
    )
}
