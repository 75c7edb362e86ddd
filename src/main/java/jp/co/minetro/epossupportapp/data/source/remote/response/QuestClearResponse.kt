/*
 * Maps the XML body of a quest-clear response onto six nullable string fields: the same five
 * status and session fields as PushTapResponse, plus a quest clear ID.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The root element must be quest_clear_response, and strict = false ignores any other elements.
 * With required = false, an absent element, quest_clear_id included, stays null, so callers must
 * check each field for null before using it.
 */
@Root(name = "quest_clear_response", strict = false)
@JsonIgnoreProperties
data class QuestClearResponse(
        // 結果コード
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        // 詳細コード
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        // エラーメッセージ
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        // リクエストID
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        // ログインセッションID
        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null,
        // クエストクリアID
        @field:Element(name = "quest_clear_id", required = false)
        var questClearId: String? = null
)
