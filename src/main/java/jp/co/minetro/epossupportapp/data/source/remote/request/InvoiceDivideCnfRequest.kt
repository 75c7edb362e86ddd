/*
 * XML request body for invoice_dividecnf_request, with a required invoice_ctrl_no and optional
 * pmt_cnt and buy_use_point.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL omits pmt_cnt or buy_use_point when null, but still writes empty strings.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "invoice_dividecnf_request")
data class InvoiceDivideCnfRequest(
    val uuid: String,
    val login_session_id: String,
    val invoice_ctrl_no: String,
    val pmt_cnt: String?,
    val buy_use_point: String?
) : BaseRequestBody()
