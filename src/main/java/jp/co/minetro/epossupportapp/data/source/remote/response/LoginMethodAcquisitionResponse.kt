package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ログイン方法取得のレスポンス
 */
@JsonIgnoreProperties
@Root(name = "certway_info_response", strict = false)
data class LoginMethodAcquisitionResponse(

    /* 処理結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /* 詳細結果コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /* エラーメッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /* リクエストID */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /* ログイン方法区分 */
    @field:Element(name = "login_way_div", required = false)
    var loginWayDiv: String? = null

)
