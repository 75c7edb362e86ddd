package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ユーザーメニューステータス設定 レスポンスモデル
 */
@JsonIgnoreProperties
@Root(name = "set_user_menu_status_response", strict = false)
data class SetUserMenuStatusResponse(
    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field: Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field: ElementList(name = "user_menu_status_list", required = false)
    var userMenuList: List<MenuStatusInfo> = ArrayList(),
    @field: Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null
)
