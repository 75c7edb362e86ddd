/*
 * Maps the XML body of the item list API onto a Kotlin object through Simple XML annotations. The
 * root element get_item_list_response carries status fields, paging fields and a list of scenes.
 * Every element is marked optional, so a reply that omits any of them still parses, and the
 * missing properties keep their defaults.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.ItemSceneInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * アイテム一覧取得（ItemList API）のレスポンスを受け取るクラス
 */
@Root (name = "get_item_list_response", strict = false)
/**
 * Each property is annotated twice, once on the constructor parameter and once on the backing
 * field, so Simple XML can match the element names whether it fills the object through the
 * constructor or through the fields. Because strict is false on the root, unknown elements are
 * skipped instead of raising an error.
 */
data class ItemListResponse(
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

    @param:Element(name = "page_count", required = false)
    @field:Element(name = "page_count", required = false)
    var pageCount: Int? = null,

    @param:Element(name = "target_page_number", required = false)
    @field:Element(name = "target_page_number", required = false)
    var targetPageNumber: Int? = null,

    @param:Element(name = "paging_flag", required = false)
    @field:Element(name = "paging_flag", required = false)
    var pagingFlag: String? = null,


    /**
     * シーン一覧リスト
     */
    @param:ElementList(name = "scene_list", required = false)
    @field:ElementList(name = "scene_list", required = false)
    var sceneList: List<ItemSceneInfo>? = ArrayList()

    )
