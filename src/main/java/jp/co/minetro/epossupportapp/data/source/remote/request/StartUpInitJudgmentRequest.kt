package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**初回起動判定リクエスト　パラメータ.
 */
@JacksonXmlRootElement(localName = "get_startup_init_judgment_request")
data class StartUpInitJudgmentRequest(
    // 直前アプリ起動成功日時
    val last_startup_success_time: String
) : BaseRequestBody()
