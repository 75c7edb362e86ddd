package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * カードアップグレード判定API のレスポンスモデル
 */
@JsonIgnoreProperties
@Root(name = "judgment_card_upgrade_response", strict = false)
data class BranoRexJudgmentResponse(

    /*結果コード*/
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /*メッセージコード*/
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /*エラーメッセージ*/
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /*リクエストID*/
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /*セッションID*/
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    /*判定結果*/
    @field:Element(name = "judgment_result", required = false)
    var judgmentResult: String? = null
)
