package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 固定費リスト取得リクエスト
 *
 */
@JacksonXmlRootElement(localName = "fixedcostlist_request")
data class FixedCostListAcquisitionRequest(
    val uuid: String,               // UUID
    val login_session_id: String,   // ログインセッションID
    val pmt_date: String,           // 支払日
    val pmt_his_seqno: String,      // 支払履歴シーケンス番号
    val scrambled_cust_num: String  // スクランブル済み顧客番号
) : BaseRequestBody()
