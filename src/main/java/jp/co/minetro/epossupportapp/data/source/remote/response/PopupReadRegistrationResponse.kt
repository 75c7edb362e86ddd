package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.UserPopupReadStatusInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ポップアップ既読登録APIレスポンスXML解析用クラス
 */
@JsonIgnoreProperties
@Root(name = "popup_read_regist_response", strict = false)
data class PopupReadRegistrationResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,

        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,

        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,

        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,

        @field:Element(name = "login_session_id", required = false)
        var sessionId: String? = null,

        @field:Element(name = "user_popup_read_status_info", required = false)
        var userPopupReadStatusInfo: UserPopupReadStatusInfo? = null
)
