/*
 * Maps a scene_info XML element, through Simple XML, to a mutable object holding the scene ids,
 * completion and coaching flags, the next scene, and three item lists with their counts, all
 * optional.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false makes the parser skip child elements not listed here, and required = false leaves
 * a missing element at its null default; each count is read apart from its list, so nothing checks
 * that they agree.
 */
@Root(name = "scene_info", strict = false)
data class SceneInfo(
    @field:Element(name = "scene_id", required = false)
    var sceneId: String? = null,

    @field:Element(name = "scene_logical_name", required = false)
    var sceneLogicalName: String? = null,

    @field:Element(name = "complete_judgment", required = false)
    var completeJudgment: String? = null,

    @field:Element(name = "scene_move_coaching_flg", required = false)
    var sceneMoveCoachingFlag: String? = null,

    @field:Element(name = "next_scene_info", required = false)
    var nextSceneInfo: NextSceneInfo? = null,

    @field:Element(name = "placing_item_count", required = false)
    var placingItemCount: Int? = null,
    @field:ElementList(name = "placing_item_list", required = false)
    var placingItemList: List<ItemInfo>? = null,

    @field:Element(name = "unplaced_item_count", required = false)
    var unplacedItemCount: Int? = null,
    @field:ElementList(name = "unplaced_item_list", required = false)
    var unplacedItemList: List<ItemInfo>? = null,

    @field:Element(name = "placed_item_count", required = false)
    var placedItemCount: Int? = null,
    @field:ElementList(name = "placed_item_list", required = false)
    var placedItemList: List<ItemInfo>? = null

)
