/*
 * Maps the Google Pay information response onto XML elements. Every field is optional, so absent
 * elements stay null, and strict = false lets unknown elements through. The companion's decrypt
 * turns a Retrofit response into a usable body: it reads the IV from a response header and
 * decrypts the personal fields in place. The card number suffix, payment token and country code
 * stay as received.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.Response

/**
 * Google Pay情報取得の応答を示すクラスです。
 * ※下記パラメータについては暗号化されていますので
 * 復号化してください。
 *  ・カード名義・住所・電話番号
 *
 */
@Root(name = "googlepay_info_response", strict = false)
@JsonIgnoreProperties
data class GooglePayInfoAcquisitionResponse(

    /**
     * 結果コード
     */
    @field:Element(name = "result_code", required = false)
    var resultCode : String? = null,
    /**
     * サブコード
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode : String? = null,
    /**
     * エラーメッセージ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /**
     * リクエストID
     */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /**
     * ログインセッションID
     */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    /**
     * カード名義
     */
    @field:Element(name = "cardholder_name", required = false)
    var cardholderName: String? = null,
    /**
     * カード番号の末尾
     */
    @field:Element(name = "primary_account_number_suffix", required = false)
    var primaryAccountNumberSuffix: String? = null,
    /**
     * 決済トークン
     */
    @field:Element(name = "opaque_payment_card", required = false)
    var opaquePaymentCard: String? = null,
    /**
     * 国番号
     */
    @field:Element(name = "addr_country", required = false)
    var addrCountry: String? = null,
    @field:Element(name = "addr_zipcode", required = false)
    var addrZipcode: String? = null,
    @field:Element(name = "addr_state", required = false)
    var addrState: String? = null,
    @field:Element(name = "addr_city", required = false)
    var addrCity: String? = null,
    @field:Element(name = "addr_line1", required = false)
    var addrLine1: String? = null,
    @field:Element(name = "addr_line2", required = false)
    var addrLine2: String? = null,
    @field:Element(name = "tel_num", required = false)
    var telNum: String? = null
) {
    companion object {
        /**
         * Changes the parsed body in place through apply and returns that same instance. When the
         * body is null, it returns a fresh instance whose fields are all null, so callers never
         * get null back.
         */
        internal fun decrypt(response: Response<GooglePayInfoAcquisitionResponse>): GooglePayInfoAcquisitionResponse {
            // The header carries the IV as Base64. A missing header gives an empty string instead
            // of skipping decryption.
            val encryptKey = response.headers()["X-lifestyle0101-vi"] ?: ""
            // 暗号化された項目のみ復号する（国番号は対象外）
            return response.body()?.apply {
                // Safe calls leave absent fields null, so only elements present in the response
                // get decrypted, and all seven fields use the same IV.
                cardholderName = cardholderName?.decrypt(ivAsBase64 = encryptKey)
                addrZipcode = addrZipcode?.decrypt(ivAsBase64 = encryptKey)
                addrState = addrState?.decrypt(ivAsBase64 = encryptKey)
                addrCity = addrCity?.decrypt(ivAsBase64 = encryptKey)
                addrLine1 = addrLine1?.decrypt(ivAsBase64 = encryptKey)
                addrLine2 = addrLine2?.decrypt(ivAsBase64 = encryptKey)
                telNum = telNum?.decrypt(ivAsBase64 = encryptKey)
            } ?: GooglePayInfoAcquisitionResponse()
        }
    }
}
