package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ゲージ表示設定 レスポンスモデル
 */
@JsonIgnoreProperties
@Root(name = "set_gauge_display_setting_response", strict = false)
data class SetGaugeDisplaySettingResponse(
    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field: Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field: Element(name = "to_bonus_gauge_display_flg", required = false)
    var gaugeDisplayFlag: Boolean = true,
    @field: Element(name = "request_id", required = false)
    var requestId: String? = null
)
