package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * デジタルカード認証トークン番号取得APIのレスポンスDTOクラス
 *
 */
@JsonIgnoreProperties
// ルート要素名の指定。strictは未定義のプロパティがある場合、例外を発生させるかどうか指定する
@Root(name = "priterix_token_response", strict = false)
data class PriteRixAuthenticationTokenNumberResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "cert_token", required = false)
    var certToken: String? = null
)
