/*
 * Holds the fields written as an invoice_revocnf_request XML body; it has the same fields as
 * InvoiceDivideCntRequest and differs only in its root element name.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL keeps a null buy_use_point out of the serialized XML.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "invoice_revocnf_request")
data class InvoiceRevoCntRequest(val uuid: String,
                                 val login_session_id: String,
                                 val invoice_ctrl_no: String,
                                 val buy_use_point: String?) : BaseRequestBody() {
}
