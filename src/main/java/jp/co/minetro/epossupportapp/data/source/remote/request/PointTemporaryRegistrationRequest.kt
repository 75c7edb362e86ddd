package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 「セキュリティコード情報使用ポイント仮登録」リクエスト
 */
@JacksonXmlRootElement(localName = "smartcode_point_request")
data class PointTemporaryRegistrationRequest(
    /**
     * 共通ヘッダー情報のUUID
     */
    val uuid: String,

    /**
     * ログインセッションID
     */
    val login_session_id: String,

    /**
     * 支払いID
     */
    val pmt_id: String,

    /**
     * セキュリティデータ
     */
    val security_data: String,

    /**
     * 使用ポイント区分
     */
    val use_point_div: String,

    /**
     * 購入使用ポイント
     */
    val buy_use_point: String
): BaseRequestBody()
