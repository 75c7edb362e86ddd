package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * ポップアップ通番管理取得リクエスト
 */
@JacksonXmlRootElement(localName = "get_popup_management_request")
data class PopupManagementRequest(
    /**
     * 共通ヘッダ情報のUUID
     */
    val uuid: String,

    /**
     * ログインセッションID
     */
    val login_session_id: String,

    /**
     * スクランブルカード会員番号
     */
    val scrambled_cust_num: String
): BaseRequestBody()
