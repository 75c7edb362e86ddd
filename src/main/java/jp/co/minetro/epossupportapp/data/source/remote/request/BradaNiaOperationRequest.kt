/*
 * Carries session, shop and customer fields as one XML request; Jackson writes each property as a
 * child element named exactly as the property is spelled.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Sets the XML root element name the server receives.
 */
@JacksonXmlRootElement(localName = "custom_shop_tying_operation_request")
data class BradaNiaOperationRequest(
    val uuid: String,
    val login_session_id: String, // ログインセッションID
    val affstr_name: String,
    val recurring_div: String, // 継続区分
    val mcc_code: String, // 業種
    val scrambled_cust_num: String, // スクランブル済みお客様番号
    val fixed_flag: String,
    val pin_flag: String, // PIN対応フラグ
) : BaseRequestBody()
