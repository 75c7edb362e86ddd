package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

//ワンポイントレッスン状態リクエスト用 Entity
@JacksonXmlRootElement(localName = "get_tutorial_request")
data class TutorialStatusRequest(
    val uuid :String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val tutorial_target_id: String
): BaseRequestBody()
