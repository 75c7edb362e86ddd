package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 *ログイン時のレスポンス
 */
@JsonIgnoreProperties
@Root(name = "set_login_status_response", strict = false)
data class SettingLoginStatusResponse (

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /*エラーメッセージ*/
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /*利用時の規約同意フラグ*/
    @field:Element(name = "first_terms_agreement_flag", required = false)
    var firstTermsAgreementFlag: String? = null,

    /*会員登録フラグ*/
    @field:Element(name = "joining_flag", required = false)
    var joiningFlag: String? = null,

    /*最初にログインしたときのフラグ*/
    @field:Element(name = "first_login_flag", required = false)
    var firstLoginFlag: String? = null
)
