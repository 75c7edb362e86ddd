/*
 * Holds the parsed XML reply of the item place lookup, which Simple XML reads from an
 * item_place_response root. It carries the same status fields as the item list reply. It also
 * carries one nested scene, a count of completed scenes and their list, and a line of speech, each
 * mapped to its own model type.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CompleteSceneInfo
import jp.co.minetro.epossupportapp.data.model.EpokkeTalkingInfo
import jp.co.minetro.epossupportapp.data.model.SceneInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * アイテム場所情報取得レスポンス
 */
@Root (name = "item_place_response", strict = false)
/**
 * Every element is optional, so a reply that carries only the status fields still parses and
 * leaves the scene properties at their defaults. completeSceneCount is read as its own element and
 * is not derived from completeSceneList, so the two values are not kept in step. Because strict is
 * false, unknown elements are ignored.
 */
data class ItemPlaceResponse(
    /**
     * 実行結果
     */
    @param:Element(name = "result_code", required = false)
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /**
     * 詳細コード
     */
    @param:Element(name = "detail_code", required = false)
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /**
     * エラーメッセージ
     */
    @param:Element(name = "error_message", required = false)
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /**
     * リクエストID
     */
    @param:Element(name = "request_id", required = false)
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /**
     * ログインセッションID
     */
    @param:Element(name = "login_session_id", required = false)
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,


    /**
     * シーン情報
     */
    @param:Element(name = "scene_info", required = false)
    @field:Element(name = "scene_info", required = false)
    var sceneInfo: SceneInfo? = null,

    /**
     * 完了シーン数
     */
    @param:Element(name = "complete_scene_count", required = false)
    @field:Element(name = "complete_scene_count", required = false)
    var completeSceneCount: Int? = null,

    /**
     * 完了シーンのリスト
     */
    @param:ElementList(name = "complete_scene_list", required = false)
    @field:ElementList(name = "complete_scene_list", required = false)
    var completeSceneList: List<CompleteSceneInfo>? = ArrayList(),

    /**
     * エポッキーのセリフ
     */
    @param:Element(name = "talking_of_epokke", required = false)
    @field:Element(name = "talking_of_epokke", required = false)
    var epokkeTalkingInfo: EpokkeTalkingInfo? = null

    )
