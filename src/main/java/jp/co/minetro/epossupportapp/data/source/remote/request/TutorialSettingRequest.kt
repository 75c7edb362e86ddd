package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

//ワンポイントレッスン設定リクエスト用 Entity
@JacksonXmlRootElement(localName = "set_tutorial_request")
data class TutorialSettingRequest (
    val scrambled_cust_num: String,
    val tutorial_target_id: String,
    val read_flag: Boolean,
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
