package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.PopupManagementInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

// ポップアップ情報を取得する
@JsonIgnoreProperties
@Root(name = "get_popup_management_response", strict = false)
data class PopupManagementResponse(

  @field: Element(name = "result_code", required = false)
  var resultCode: String? = null,

  @field: Element(name = "detail_code", required = false)
  var detailCode: String? = null,

  @field: Element(name = "error_message", required = false)
  var errorMessage : String? = null,

  @field: Element(name = "request_id", required = false)
  var requestId: String? = null,

  @field: Element(name = "login_session_id", required = false)
  var sessionId: String? = null,

  @field: Element(name = "popup_management_info", required = false)
  var popupManagementInfo: PopupManagementInfo? = null

)
