/*
 * Holds the ID/PW automatic login result parsed from XML and replaces its encrypted birthday with
 * plain text. Simple XML fills fields by element name. With strict off, unknown elements are
 * ignored and missing ones stay null. The companion decrypt needs the whole Retrofit Response
 * because the IV comes from a header.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.extension.decrypt

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import retrofit2.Response

/**
 * 認証APIレスポンスデータ（ID/PW自動）
 *
 * 認証APIのレスポンス用データ
 * ID/PW自動用の仕様
 */
@Root(name = "login_auto_response", strict = false)
data class LoginAutoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /**
     * エラーメッセージ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    /**
     * 暗号化された誕生日
     * IV：Response Headerに記載される X-lifestyle0101-vi
     */
    @field:Element(name = "birth_mmdd", required = false)
    var birthDay: String? = null,

    @field:Element(name = "prepaid_card_flg", required = false)
    var precaPersenceFlag: String? = null,

    @field:Element(name = "idpw_weakness_kbn", required = false)
    var idpwWeaknessKbn: String? = null
) {
    companion object {
        /**
         * 暗号化されている誕生日情報を復号化
         */
        @Throws
        internal fun decrypt(response: Response<LoginAutoResponse>): LoginAutoResponse {
            // A missing IV header becomes an empty string, which is still passed to decrypt.
            val iv: String = response.headers()["X-lifestyle0101-vi"] ?: ""
            // A null body yields an instance with every field null, so the result is never null.
            val autoLoginResponse = response.body()
                ?: LoginAutoResponse()
            // Skipped when birth_mmdd was absent. Otherwise the ciphertext is overwritten in place
            // on the same object.
            autoLoginResponse.birthDay = autoLoginResponse.birthDay?.decrypt(ivAsBase64 = iv)
            return autoLoginResponse
        }
    }
}
