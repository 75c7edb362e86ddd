package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * リボ払い「リボ払いコース変更」リクエスト
 */
@JacksonXmlRootElement(localName = "revochg_exec_request")
data class PinchRevolveChangeRequest(
    /**
     * 共通ヘッダ情報UUID
     */
    val uuid: String,
    /**
     * ログインセッションID
     */
    val login_session_id: String,
    /**
     * シミュレーションID
     */
    val simulate_id: String
): BaseRequestBody()
