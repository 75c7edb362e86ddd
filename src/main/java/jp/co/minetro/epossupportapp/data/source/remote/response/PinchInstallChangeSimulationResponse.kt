/*
 * Maps the XML document whose root element is dividechg_simulate_response onto a Kotlin data class
 * through Simple XML annotations. Every value is kept as the raw element text, including amounts,
 * dates and flags, or as a nested model object. No conversion or validation happens here.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.data.model.InstallPaymentInfo
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "dividechg_simulate_response", strict = false)
data class PinchInstallChangeSimulationResponse(
    @field:Element(name = "result_code", required = false) var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
    @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false) var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false) var loginSessionId: String? = null,
    @field:Element(name = "simulate_id", required = false) var simulateId: String? = null,
    @field:Element(name = "pmt_date", required = false) var paymentDate: String? = null,
    @field:Element(name = "pmt_total_amt", required = false) var totalAmount: String? = null,
    @field:Element(name = "pmt_amt_detail_info", required = false) var paymentDetailInfo: PaymentAmountInfo? = null,
    @field:Element(name = "divide_use_info", required = false) var installPaymentInfo: InstallPaymentInfo? = null,
    @field:Element(name = "simulated_revo_limamt", required = false) var revolveLimitAmount: String? = null,
    @field:ElementList(name = "simulated_pmt_info_list", required = false)
    var simulatedPaymentInfoList: MutableList<SimulatedPaymentInfo>? = ArrayList(),
    @field:Element(name = "pmt_change_continue_flg", required = false) var paymentChangeContinueFlag: String? = null,
    @field:Element(name = "pmt_all_continue_flg", required = false) var paymentAllContinueFlag: String? = null,
    @field:ElementList(name = "dividechg_info_list", required = false)
    var installChangeInfoList: MutableList<InstallChangeInfo>? = ArrayList(),
    @field:Element(name = "revo_change_end_date", required = false) var revolveChangeEndDate: String? = null,
    @field:Element(name = "revo_change_end_time", required = false) var revolveChangeEndTime: String? = null
)
