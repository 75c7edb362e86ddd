/*
 * Holds the EposNetID login result parsed from XML, using the same element names as the ID/PW
 * automatic response under a different root. Every element is optional, so any field may be null.
 * The companion decrypt reads the IV from a response header, so it takes the Retrofit Response
 * itself.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.extension.decrypt

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

import retrofit2.Response

/**
 * 認証APIレスポンスデータ（EposNetID）
 *
 * 認証APIのレスポンス用データ
 * EposNetID用の仕様
 */
@JsonIgnoreProperties
@Root(name = "login_eposid_response", strict = false)
data class LoginEposNetIdReponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionID: String? = null,

    /**
     * 暗号化された誕生日
     * IV：Response Headerに記載される X-lifestyle0101-vi
     */
    @field:Element(name = "birth_mmdd", required = false)
    var birthMmdd: String? = null,

    @field:Element(name = "prepaid_card_flg", required = false)
    var prepaidCardFlg: String? = null,

    @field:Element(name = "idpw_weakness_kbn", required = false)
    var idpwWeaknessKbn: String? = null
) {
    companion object {
        /**
         * 暗号化されている誕生日情報を復号化
         */
        @Throws
        internal fun decrypt(response: Response<LoginEposNetIdReponse>): LoginEposNetIdReponse {
            // An absent header falls back to an empty IV string rather than failing here.
            val iv: String = response.headers()["X-lifestyle0101-vi"] ?: ""
            // Without a body, a default instance with every field null is used instead.
            val reponse = response.body()
                ?: LoginEposNetIdReponse()
            // Only a present birth_mmdd is decrypted. The result replaces the encrypted text on
            // the returned object.
            reponse.birthMmdd = reponse.birthMmdd?.decrypt(ivAsBase64 = iv)
            return reponse
        }
    }
}
