package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * XMLレスポンスデコード用のデータクラス(Googlepayアプリ利用判定)
 */
@JsonIgnoreProperties
@Root(name = "googlepay_chk_response", strict = false)
data class GooglePayUsageJudgmentResponse (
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

    /** Googlepay登録済みフラグ */
    @field:Element(name = "googlepay_registered_flg", required = false)
    var googlepayRegisteredFlg: String? = null,

    /** Googlepay提供可否フラグ */
    @field:Element(name = "googlepay_prov_ok_flg", required = false)
    var googlepayProvOkFlg: String? = null,

    /** 登録済みトークン */
    @field:Element(name = "googlepay_registered_token", required = false)
    var googlepayRegisteredToken: String? = null
)
