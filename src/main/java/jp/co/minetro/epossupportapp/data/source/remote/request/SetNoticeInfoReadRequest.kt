package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 通知情報カテゴリ一覧既読設定のAPIリクエスト
 */
@JacksonXmlRootElement(localName = "set_notice_info_read")
data class SetNoticeInfoReadRequest(
        val uuid: String? = null,
        val login_session_id: String? = null,
        // スクランブルされたお客様番号
        val scrambled_cust_num: String? = null,
        val notif_info_category_id: String? = null
): BaseRequestBody()
