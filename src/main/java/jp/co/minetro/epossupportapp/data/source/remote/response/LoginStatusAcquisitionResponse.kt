package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ログイン状態取得 レスポンス
 *
 * @param resultCode               処理結果コード
 * @param detailCode               処理詳細コード
 * @param errorMessage             エラーメッセージ
 * @param requestId                リクエストID
 * @param firstTermsAgreementFlag  初回利用規約同意フラグ
 * @param joiningFlag              入会中フラグ
 * @param firstLoginFlag           初回ログイン判定フラグ
 * @param tutorialReadFlag         チュートリアル閲覧済フラグ
 */
@Root(name="get_login_status_response", strict = false)
@JsonIgnoreProperties()
data class LoginStatusAcquisitionResponse(
        @field:Element(name="result_code", required=false)
        var resultCode: String? = null,
        @field:Element(name="detail_code", required=false)
        var detailCode: String? = null,
        @field:Element(name="error_message", required=false)
        var errorMessage: String? = null,
        @field:Element(name="request_id", required=false)
        var requestId: String? = null,
        @field:Element(name="first_terms_agreement_flag", required=false)
        var firstTermsAgreementFlag: Boolean? = false,
        @field:Element(name="joining_flag", required=false)
        var joiningFlag: Boolean? = null,
        @field:Element(name="first_login_flag", required=false)
        var firstLoginFlag: Boolean? = null,
        @field:Element(name="tutorial_read_flag", required=false)
        var tutorialReadFlag: Boolean? = null
)
