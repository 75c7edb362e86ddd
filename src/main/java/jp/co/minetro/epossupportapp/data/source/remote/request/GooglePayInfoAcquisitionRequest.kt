package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/** GooglePay情報取得APIリクエスト **/
@JacksonXmlRootElement(localName = "googlepay_info_request")
data class GooglePayInfoAcquisitionRequest(
    val uuid: String,
    val login_session_id: String,
    val app_id: String,
    val android_device_id: String,
    val googlepay_wallet_id: String,
) : BaseRequestBody() {

}
