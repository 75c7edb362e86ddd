package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 共通初期処理リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "common_init_request")
data class CommonInitialProcessRequest
(
    val uuid : String,
    val login_session_id : String,
    val scrambled_cust_num : String,
    val last_login_success_date : String,
    val get_mode : String,
    val regist_type : String,
    val login_count : Int
) : BaseRequestBody()
