package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * ご利用印画処理「ご利用印画の初期情報」のリクエスト
 */
@JacksonXmlRootElement(localName = "pinchstart_info_request")
data class PinchStartInfoRequest(
    /**
     * 共通ヘッダー情報のUUID
     */
    val uuid: String,

    /**
     * ログインセッションID
     */
    val login_session_id: String,
): BaseRequestBody()
