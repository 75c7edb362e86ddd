package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.AppInformation
import jp.co.minetro.epossupportapp.data.model.PriteRixWebUrl
import jp.co.minetro.epossupportapp.data.model.EKYCWebUrl
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.model.GooglePayInfo
import jp.co.minetro.epossupportapp.data.model.JoinQRCode
import jp.co.minetro.epossupportapp.data.model.JoinSCodeName
import jp.co.minetro.epossupportapp.data.model.JoinSCodeOptional
import jp.co.minetro.epossupportapp.data.model.JoinSCodeTarget
import jp.co.minetro.epossupportapp.data.model.JoinSCodeTargetFour
import jp.co.minetro.epossupportapp.data.model.JoinSCodeTargetThree
import jp.co.minetro.epossupportapp.data.model.JoinSCodeTargetTwo
import jp.co.minetro.epossupportapp.data.model.LoginBodyAuthentication
import jp.co.minetro.epossupportapp.data.model.LoginMetaData
import jp.co.minetro.epossupportapp.data.model.LoginUrl
import jp.co.minetro.epossupportapp.data.model.WebViewDisplayServer
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 共通起動マスタ参照APIレスポンス
 */
@JsonIgnoreProperties
@Root(name = "get_general_startup_read_mst", strict = false)
data class GeneralStartupReadMasterResponse (
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "eposnet_url", required = false)
    var eposNetUrl: EposNetUrl? = null,

    @field:Element(name = "login_body_authentication", required = false)
    var loginBodyAuthentication: LoginBodyAuthentication? = null,

    @field:Element(name = "join_qr_code", required = false)
    var joinQRCode: JoinQRCode? = null,

    @field:Element(name = "webview_svid", required = false)
    var webViewDisplayServer: WebViewDisplayServer? = null,

    @field:Element(name = "app_info", required = false)
    var appInformation: AppInformation? = null,

    @field:Element(name = "login_url", required = false)
    var loginUrl: LoginUrl? = null,

    @field:Element(name = "login", required = false)
    var login: LoginMetaData? = null,

    @field:Element(name = "join_s_code_target", required = false)
    var joinSCodeTarget: JoinSCodeTarget? = null,

    @field:Element(name = "eKYC", required = false)
    var eKYC: EKYCWebUrl? = null,

    @field:Element(name = "join_priterix", required = false)
    var priteRix: PriteRixWebUrl? = null,

    @field:Element(name = "join_s_code_target_2", required = false)
    var joinSCodeTarget2: JoinSCodeTargetTwo? = null,

    @field:Element(name = "join_s_code_target_3", required = false)
    var joinSCodeTarget3: JoinSCodeTargetThree? = null,

    @field:Element(name = "join_s_code_target_4", required = false)
    var joinSCodeTarget4: JoinSCodeTargetFour? = null,

    @field:Element(name = "googlepay", required = false)
    var googlepay: GooglePayInfo? = null,

    @field:Element(name = "join_s_code_name", required = false)
    var joinSCodeName: JoinSCodeName? = null,

    @field:Element(name = "join_s_code_optional", required = false)
    var joinSCodeOptional: JoinSCodeOptional? = null
)
