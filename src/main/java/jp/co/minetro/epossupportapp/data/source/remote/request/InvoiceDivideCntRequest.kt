/*
 * Holds the fields Jackson writes as an invoice_dividecnt_request XML body: uuid, login session,
 * invoice control number and optional buy_use_point.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL leaves buy_use_point out of the XML when it is null; the other three properties are
 * non-null, so they always appear.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "invoice_dividecnt_request")
data class InvoiceDivideCntRequest(val uuid: String,
                                   val login_session_id: String,
                                   val invoice_ctrl_no: String,
                                   val buy_use_point: String?) : BaseRequestBody() {
}
