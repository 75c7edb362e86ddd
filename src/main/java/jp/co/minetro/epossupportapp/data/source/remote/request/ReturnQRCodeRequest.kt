package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * QRコード返却のAPIリクエスト
 */
@JacksonXmlRootElement(localName = "seven_qrcode_cert_request")
data class ReturnQRCodeRequest(
        val uuid: String,
        val login_session_id: String,
        // 入出金区分
        val deposit_withdrawal_div: String,
        /** QR コードの文字列 */
        val qr_code: String
) : BaseRequestBody()
