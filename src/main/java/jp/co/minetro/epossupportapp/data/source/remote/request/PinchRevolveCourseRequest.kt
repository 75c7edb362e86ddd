package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * リボ払い「リボ払いコース変更」リクエスト
 */
@JacksonXmlRootElement(localName = "revocrschg_simulate_request")
data class PinchRevolveCourseRequest(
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
    val simulate_id: String,
    /**
     * リボ払いコース区分
     */
    val revo_crs_div: String
): BaseRequestBody()
