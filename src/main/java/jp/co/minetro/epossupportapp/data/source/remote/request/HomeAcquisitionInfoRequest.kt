package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/** ホーム画面初期表示APIリクエスト **/
@JacksonXmlRootElement(localName = "paymentinqinfo_request")
data class HomeAcquisitionInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody() {

}
