/*
 * Holds the fields of a seven_qrcode_cert_request XML body; withdrawal_amt is a String, so Jackson
 * writes it out exactly as passed.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "seven_qrcode_cert_request")
data class BorrowQRCodeRequest(
    val uuid: String,
    val login_session_id: String,
    val deposit_withdrawal_div: String,
    val withdrawal_amt: String,
    val qr_code: String
) : BaseRequestBody()
