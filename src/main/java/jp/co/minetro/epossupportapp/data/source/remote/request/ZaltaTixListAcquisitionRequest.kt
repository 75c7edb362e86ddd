package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 変動費明細一覧取得リクエスト
 *
 * @property uuid ユニークID
 * @property login_session_id ログインセッションID
 * @property pmt_date 年月
 * @property pmt_his_seqno 個別請求書管理番号
 * @property page_num 現在ページ番号
 * @property sort_id ソートキーID
 * @property scrambled_cust_num お客様番号
 */
@JacksonXmlRootElement(localName = "variablecostlist_request")
data class ZaltaTixListAcquisitionRequest(
    val uuid: String? = null,
    val login_session_id: String? = null,
    val pmt_date: String? = null,
    val pmt_his_seqno: String? = null,
    val page_num: String? = null,
    val sort_id: String? = null,
    val scrambled_cust_num: String? = null
) : BaseRequestBody()
