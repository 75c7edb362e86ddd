package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

//７ー１１ＡＴＭＣＳその他証明書提示確認レスポンスデータクラス
@Root(name = "seven_otherchk_response", strict = false)
data class SevenATMCSOtherCheckResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null, //結果コード

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null, //詳細コード

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null, // エラーメッセージ

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null, //リクエストID

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null //ログインセッションID
)
