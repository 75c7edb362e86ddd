/*
 * Models the XML login response, where every element is optional and may stay null. The
 * companion's decrypt builds this model from a Retrofit response and decrypts only the birth
 * month-day field, using an IV taken from a response header.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.Response

/**
 *
 * ログイン時応答モデル
 */
@Root(name = "login_apppw_response", strict = false)
data class LoginAppPWResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    // 生年月日(MMDD)
    @field:Element(name = "birth_mmdd", required = false)
    var birthMMDD: String? = null,

    // プリペイドカードフラグ
    @field:Element(name = "prepaid_card_flg", required = false)
    var prepaidCardFlg: String? = null,

    // APPパスワード脆弱区分
    @field:Element(name = "idpw_weakness_kbn", required = false)
    var iDPWWeaknessKbn: String? = null
) {

    /**
     * decrypt sits here rather than on an instance because it must work even when the response has
     * no body.
     */
    companion object {
        /**
         * header情報 X-lifestyle0101-vi を使って Body の生年月日を復号
         *
         * @param response Response<LoginAppPWResponse>
         * @return LoginAppPWResponse
         */
        internal fun decrypt(response: Response<LoginAppPWResponse>): LoginAppPWResponse {
            // When the header is missing, an empty string is passed on as the IV.
            val vi = response.headers()["X-lifestyle0101-vi"] ?: ""
            // A null body becomes a default instance with all fields null, so nothing is decrypted
            // and callers always get a non-null model.
            return (response.body() ?: LoginAppPWResponse()).apply {
                // nullでなければdecrypt
                birthMMDD = birthMMDD?.decrypt(ivAsBase64 = vi)
            }
        }
    }
}
