package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * QRコード証明書発行APIのレスポンスモデル
 */
@JsonIgnoreProperties
@Root(name = "seven_qrcode_cert_response", strict = false)
data class BorrowReturnQRCodeResponse(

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

        /*エラーリンクワード*/
        @field:Element(name = "error_link_word", required = false)
        var errorLinkWord: String? = null,

        /*エラーリンクURL*/
        @field:Element(name = "error_link_url", required = false)
        var errorLinkUrl: String? = null,

        /*セッションID*/
        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null,

        /*借入可能金額*/
        @field:Element(name = "dorrowable_amt", required = false)
        var dorrowableAtm: String? = null,

        /*借入可能残額*/
        @field:Element(name = "dorrowable_remaining_amt", required = false)
        var dorrowableRemainingAtm: String? = null,

        /*キャッシング返済可能金額*/
        @field:Element(name = "cashing_repayable_amt", required = false)
        var cashingRepayableAtm: String? = null,

        /*ショッピング返済可能金額*/
        @field:Element(name = "shopping_repayable_amt", required = false)
        var shoppingRepayableAtm: String? = null,

        /*会社番号*/
        @field:Element(name = "company_number", required = false)
        var companyNumber: String? = null
)
