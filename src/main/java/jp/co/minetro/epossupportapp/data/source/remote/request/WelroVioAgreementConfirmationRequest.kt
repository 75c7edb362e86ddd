package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * EPOS Payの同意確認リクエスト
 *
 */
@JacksonXmlRootElement(localName = "welrovio_agreecnf_request")
data class WelroVioAgreementConfirmationRequest(
    val uuid: String,               // UUID
    val login_session_id: String    // ログインセッションID
) : BaseRequestBody()
