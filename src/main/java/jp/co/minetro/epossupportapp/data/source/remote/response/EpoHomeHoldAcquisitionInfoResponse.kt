/*
 * Maps the epohome_response XML document onto a data class through Simple XML annotations, with no
 * logic of its own. It carries a request's status and session values, customer and meyasu amount
 * values, a revo change end date and time, and three lists of nested records. Every scalar arrives
 * as a nullable String, so numbers and dates reach callers unparsed.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtHisInfo
import jp.co.minetro.epossupportapp.data.model.EpoHoldPmtScdlInfo
import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict set to false, unknown tags are skipped, and because every element is optional, a
 * missing tag leaves its field at the default: null for scalars and an empty list for the three
 * lists. Each list is read from a wrapper tag of the given name.
 */
@Root(name = "epohome_response", strict = false)
data class EpoHomeHoldAcquisitionInfoResponse (

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "cust_name", required = false)
    var custName: String? = null,
    @field:Element(name = "meyasu_amt1", required = false)
    var meyasuAmt1: String? = null,
    @field:Element(name = "meyasu_amt2", required = false)
    var meyasuAmt2: String? = null,
    @field:Element(name = "revo_change_end_date", required = false)
    var revoChangeEndDate: String? = null,
    @field:Element(name = "revo_change_end_time", required = false)
    var revoChangeEndTime: String? = null,

    @field:ElementList(name = "meyasu_over_notif_info_list", required = false)
    var meyasuOverNotifInfoList: MutableList<MeyasuOverNotifInfo>? = mutableListOf(),

    @field:ElementList(name = "pmt_scdl_info_list", required = false)
    var pmtScdlInfoList: MutableList<EpoHoldPmtScdlInfo>? = mutableListOf(),

    @field:ElementList(name = "pmt_his_info_list", required = false)
    var pmtHisInfoList: MutableList<EpoHoldPmtHisInfo>? = mutableListOf()

)
