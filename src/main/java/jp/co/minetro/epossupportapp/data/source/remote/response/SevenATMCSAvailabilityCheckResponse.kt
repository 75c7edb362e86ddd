package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

//７ー１１ＡＴＭＣＳ借入可能残高確認レスポンスデータクラス
@JsonIgnoreProperties
@Root(name = "seven_cashingchk_response", strict = false)
data class SevenATMCSAvailabilityCheckResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null, //結果コード

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null, //詳細コード

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null, // エラーメッセージ

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null, //リクエストID

    @field:Element(name = "error_link_word", required = false)
    var errorLinkWord: String? = null, //エラー対処リンク文言

    @field:Element(name = "error_link_url", required = false)
    var errorLinkUrl: String? = null, //エラー対処リンクURL

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null, //ログインセッションID

    @field:Element(name = "borrowable_amt", required = false)
    var borrowableAmt: String? = null, //極度額
    @field:Element(name = "borrowable_remaining_amt", required = false)
    var borrowableRemainingAmt: String? = null, //極度残額
    @field:Element(name = "cashing_repayable_amt", required = false)
    var cashingREpayableAmt: String? = null, //キャッシング残額
    @field:Element(name = "shopping_repayable_amt", required = false)
    var shoppingRepayableAmt: String? = null //ショッピング残額
)
