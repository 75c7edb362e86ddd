package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 次アクション遷移先シーン情報
 */
@Root(name = "next_scene_info", strict = false)
data class NextSceneInfo(
    @field:Element(name = "scene_id", required = false)
    var sceneId: String? = null,
    @field:Element(name = "scene_logical_name", required = false)
    var sceneLogicalName: String? = null,
    @field:Element(name = "next_scene_item_count", required = false)
    var nextSceneItemCount: Int? = null,
    /**
     * 次アクションリスト
     */
    @field:ElementList(name = "next_scene_item_list", required = false)
    var nextSceneItemList: List<ItemInfo>? = null
)
