package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

import jp.co.minetro.epossupportapp.data.model.InstallPaymentTimeChangeInfo

/**
 * リボ払い「支払い回数変更」リクエスト
 */
@JacksonXmlRootElement(localName = "dividecntchg_simulate_request")
data class PinchInstallPaymentTimeChangeRequest(
    /**
     * 共通ヘッダ情報UUID
     */
    val uuid : String,
    /**
     * ログインセッションID
     */
    val login_session_id : String,
    /**
     * シミュレーションID
     */
    val simulate_id : String,
    /**
     * 分割払い支払い回数変更情報
     */
    @JacksonXmlElementWrapper(localName = "dividecntchg_info_list")
    val dividecntchg_info: List<InstallPaymentTimeChangeInfo> = arrayListOf()
): BaseRequestBody()
