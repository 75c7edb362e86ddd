package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 事前ログイン画像取得API レスポンスXML解析用クラス
 */
@JsonIgnoreProperties
@Root(name = "prelogincert_img_response", strict = false)
data class PreLoginCertImgResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,

        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,

        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,

        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,

        @field:Element(name = "cert_img", required = false)
        var certImg: String? = null
)
