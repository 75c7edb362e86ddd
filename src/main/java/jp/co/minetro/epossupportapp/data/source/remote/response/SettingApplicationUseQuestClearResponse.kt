package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.QuestClearInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * クエストクリア レスポンスモデル
 */
@JsonIgnoreProperties
@Root(name = "clear_setting_and_carduse_quest_response", strict = false)
data class SettingApplicationUseQuestClearResponse(
    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field: Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field: Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
    @field: ElementList(name = "quest_clear_list", required = false)
    var questClearList: List<QuestClearInfo> = ArrayList()
)
