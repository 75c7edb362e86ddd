package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * リボ払い「リボ払いコース変更シミュレーション」リクエスト
 */
@JacksonXmlRootElement(localName = "revochg_simulate_request")
data class PinchRevolveChangeSimulationRequest(
    /**
     * 共通ヘッダ情報UUID
     */
    val uuid: String,
    /**
     * ログインセッションID
     */
    val login_session_id: String,
    /**
     * 希望支払い金額
     */
    val pmt_prefer_amt: String
): BaseRequestBody()
