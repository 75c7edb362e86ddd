package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo

/** GooglePay使用可否判定APIリクエスト **/
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JacksonXmlRootElement(localName = "googlepay_chk_request")
data class GooglePayUsageJudgmentRequest(
    val uuid: String,
    val login_session_id: String,
    @JacksonXmlElementWrapper(localName = "googlepay_token_info_list")
    val googlepay_token_info: MutableList<GooglePayTokenInfo> = mutableListOf(),
) : BaseRequestBody() {

}
