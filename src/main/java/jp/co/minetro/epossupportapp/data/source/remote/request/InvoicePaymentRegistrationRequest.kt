/*
 * Holds the fields Jackson writes as an invoice_regist_request XML body, which pairs an invoice
 * control number with pmt_way, an optional buy_use_point and an optional pmt_cnt.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL drops any null property, and pmt_cnt defaults to null, so a caller that leaves it out
 * sends no pmt_cnt element.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "invoice_regist_request")
data class InvoicePaymentRegistrationRequest(val uuid: String,
                                             val login_session_id: String,
                                             val invoice_ctrl_no: String,
                                             val pmt_way: String,
                                             val buy_use_point: String?,
                                             val pmt_cnt: String? = null) : BaseRequestBody() {
}
