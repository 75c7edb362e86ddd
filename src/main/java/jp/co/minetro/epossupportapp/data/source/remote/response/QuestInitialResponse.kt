/*
 * Holds the parsed reply to starting a quest. It carries the status fields shared with the other
 * quest replies: result and detail codes, error message, request id and session id. It adds the
 * next screen type, an item count, and the scene data nested as a QuestSceneInfo.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.QuestSceneInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The XML tag, not the property name, decides the mapping: item_get_count fills itemCount. Every
 * field is optional and nullable, so a reply carrying only result_code still parses and leaves the
 * other fields null. Unknown elements are ignored because strict is false.
 */
@JsonIgnoreProperties
@Root(name = "quest_init_response", strict = false)
data class QuestInitialResponse(
    /**
     *  エラー/成功コード
     */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /**
     *  エラー詳細コード
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /**
     *  エラーメッセージ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /**
     *  リクエストID
     */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /**
     *  ログインセッションID
     */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    /**
     *  次タイプ画面種別
     */
    @field:Element(name = "next_page_type", required = false)
    var nextPageType: String? = null,

    /**
     *  所持アイテム数
     */
    @field:Element(name = "item_get_count", required = false)
    var itemCount: Int? = null,

    /**
     *  シーン情報
     */
    @field:Element(name = "scene_info", required = false)
    var sceneInfo: QuestSceneInfo? = null
)
