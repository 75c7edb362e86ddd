/*
 * Holds the result of the digital card check as read from XML by Simple XML. The root element is
 * matched by name, and each child element is written into the field with the same element name.
 * Any field whose element is absent keeps its default value.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets the parser skip elements that have no matching field. Every parameter has a
 * default, so Kotlin gives the class a no-argument constructor that the parser can use to build it
 * before filling the fields. The two tutorial flags default to false, while the SMS and legal
 * document flags are strings and stay null when absent.
 */
@Root(name = "check_digital_card_response", strict = false)
@JsonIgnoreProperties
data class CheckPriteRixResponse(
    /** 処理結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /** エラーメッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /** リクエストid */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /** セッションID */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    /** サービスチュートリアル閲覧済みフラグ */
    @field:Element(name = "service_tutorial_read_flag", required = false)
    var serviceTutorialFlag: Boolean? = false,
    /** 認証チュートリアル閲覧済みフラグ */
    @field:Element(name = "auth_tutorial_read_flag", required = false)
    var authTutorialFlag: Boolean? = false,
    /** SMS認証利用有無フラグ */
    @field:Element(name = "sms_necess_flg", required = false)
    var smsNecessityFlag: String? = null,
    /** 同意文書表示フラグ */
    @field:Element(name = "legal_doc_disp_flg", required = false)
    var legalDocDisplayFlag: String? = null,
    /** 同意文書表示用URL*/
    @field:Element(name = "legal_doc_url", required = false)
    var legalDocUrl: String? = null
)
