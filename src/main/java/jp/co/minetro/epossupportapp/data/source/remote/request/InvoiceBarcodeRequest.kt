/*
 * XML request body with root invoice_bcd_request, sending a scanned barcode string with the
 * session identifiers.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "invoice_bcd_request")
data class InvoiceBarcodeRequest(
    val uuid: String,
    val login_session_id: String,
    val barcode: String
) : BaseRequestBody()
