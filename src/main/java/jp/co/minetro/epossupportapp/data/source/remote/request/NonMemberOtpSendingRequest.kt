package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 非会員ワンタイムパスワード送信リクエスト
 */
@JacksonXmlRootElement(localName = "nonmemberotp_send_request")
data class NonMemberOtpSendingRequest(
    val uuid: String,
    val tel_num1: String,
    val tel_num2: String,
    val tel_num3: String,
    val otp_function_id: String
) : BaseRequestBody()
