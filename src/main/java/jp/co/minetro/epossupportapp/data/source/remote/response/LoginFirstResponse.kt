/*
 * Maps the XML login response onto nullable string fields, where any element may be absent and
 * unknown elements are ignored. A companion helper then takes the whole Retrofit response, reads
 * an IV from a response header, and decrypts the customer name and birth month-day in place.
 * Callers should read those two fields only from the object the helper returns, since every other
 * field is left as received.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.Response

/**
 * ログイン(1st)のレスポンス
 */
@Root(name = "login_first_response", strict = false)
data class LoginFirstResponse(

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

    /* ログインセッションID */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    /* 暗号化済み顧客番号 */
    @field:Element(name = "scrambled_cust_num", required = false)
    var scrambledCustomerNum: String? = null,

    /* サイトカタリスト用顧客番号 */
    @field:Element(name = "site_catalyst_cust_num", required = false)
    var siteCatalystCustomerNumb: String? = null,

    /* 初回ログインポイント加算フラグ */
    @field:Element(name = "first_login_point_add_flg", required = false)
    var firstLoginPointAddFlg: String? = null,

    /* 加算初回ログインポイント */
    @field:Element(name = "first_login_point", required = false)
    var firstLoginPoint: String? = null,

    /* IDログイン要否フラグ */
    @field:Element(name = "id_required_flg", required = false)
    var idRequiredFlg: String? = null,

    /* PAM要否フラグ */
    @field:Element(name = "pam_required_flg", required = false)
    var pamRequiredFlg: String? = null,

    /* PAM初期値 */
    @field:Element(name = "pam_default", required = false)
    var pamDefault: String? = null,

    /* 顧客生年月日(月日) */
    @field:Element(name = "birth_mmdd", required = false)
    var birthMmdd: String? = null,

    /* プリペイドカードフラグ */
    @field:Element(name = "prepaid_card_flg", required = false)
    var prepaidCardFlg: String? = null,

    /* ID・PW脆弱性区分 */
    @field:Element(name = "idpw_weakness_kbn", required = false)
    var idpwWeaknessKbn: String? = null,

    /* 目安要否フラグ */
    @field:Element(name = "meyasu_required_flg", required = false)
    var meyasuRequireFlag: String? = null,

    /* 顧客名 */
    @field:Element(name = "cust_name", required = false)
    var customerName: String? = null

) {

    companion object {

        /**
         * レスポンスを復号する
         *
         * @return 復号済みのレスポンスデータ
         */
        internal fun decrypt(response: Response<LoginFirstResponse>): LoginFirstResponse {
            // When the header is missing, the empty string is passed on as the IV unchanged, so
            // what happens next depends entirely on the decrypt extension.
            val encryptKey = response.headers()["X-lifestyle0101-vi"] ?: ""
            // Retrofit gives a null body for unsuccessful responses. Falling back to an all-null
            // instance lets the safe calls below skip, so the caller gets an empty response rather
            // than null.
            val responseData = response.body() ?: LoginFirstResponse()

            // 暗号化されているフィールドを復号
            responseData.customerName = responseData.customerName?.decrypt(ivAsBase64 = encryptKey)
            // Both fields use the same IV. A field that arrived null stays null, and the body
            // object itself is modified rather than copied.
            responseData.birthMmdd = responseData.birthMmdd?.decrypt(ivAsBase64 = encryptKey)
            // This returns the same instance that response.body() held, or the fresh fallback.
            return responseData
        }
    }
}
