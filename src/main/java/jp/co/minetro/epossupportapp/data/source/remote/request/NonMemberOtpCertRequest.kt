package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 非会員ワンタイムパスワード認証リクエスト
 *
 * @property uuid ユニークID
 * @property otp ワンタイムパスワード
 * @property otp_function_id ワンタイムパスワード利用機能
 */
@JacksonXmlRootElement(localName = "nonmemberotp_cert_request")
data class NonMemberOtpCertRequest(
    val uuid: String,
    val otp: String,
    val otp_function_id: String
) : BaseRequestBody()
