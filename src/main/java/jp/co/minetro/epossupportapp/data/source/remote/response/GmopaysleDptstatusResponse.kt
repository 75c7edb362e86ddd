package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 入金状況取得の応答を示すクラスです。
 *
 */
@Root(name = "gmopaysle_dptstatus_response", strict = false)
@JsonIgnoreProperties
data class GmopaysleDptstatusResponse(

    /**
     * 結果コード
     */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /**
     * サブコード
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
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
     * バーコードの幅
     */
    @field:Element(name = "barcodeWidth", required = false)
    var barcodeWidth: String? = null,
    /**
     * バーコードの高さ
     */
    @field:Element(name = "barcodeHeight", required = false)
    var barcodeHeight: String? = null,
    /**
     * バーコードフォーマット
     */
    @field:Element(name = "barcodeFormat", required = false)
    var barcodeFormat: String? = null,
    /**
     * バーコードデータ
     */
    @field:Element(name = "barcode", required = false)
    var barcode: String? = null
)
