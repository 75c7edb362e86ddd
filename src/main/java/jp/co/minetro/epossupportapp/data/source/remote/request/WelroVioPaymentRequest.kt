package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * EPOS Pay QR決済リクエスト (PINあり)
 *
 */
@JacksonXmlRootElement(localName = "welrovio_regist_request")
data class WelroVioPaymentRequest(
    val uuid: String,           // UUID
    val login_session_id: String,// ログインセッションID
    val qr_affstr_code: String,
    val qr_base_div: String,
    val buy_use_point: String,  // 利用ポイント
    val buy_credit_amt: String, // 決済金額
    val pin: String              // PINコード
) : BaseRequestBody()
