package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** 初期化判定情報レスポンス */
@JsonIgnoreProperties
@Root(name = "get_startup_init_judgment_response", strict = false)
data class StartUpInitJudgmentResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "data_update_judgment_result", required = false)
    var isUpdateResult: Boolean? = null
)
