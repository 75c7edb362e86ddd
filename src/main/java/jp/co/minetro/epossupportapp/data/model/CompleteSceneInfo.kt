/*
 * Maps a scene_info XML element to a Kotlin object through Simple XML annotations.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false makes unknown child elements get ignored, and required = false on every field
 * leaves missing elements as null, so a sparse scene_info still parses.
 */
@Root(name = "scene_info", strict = false)
data class CompleteSceneInfo constructor(
    @field:Element(name = "scene_id", required = false)
    var sceneId: String? = null,

    @field:Element(name = "scene_logical_name", required = false)
    var sceneLogicalName: String? = null,

    @field:Element(name = "scene_img_filename", required = false)
    var sceneImageName: String? = null,

    @field:Element(name = "complete_scene_item_count", required = false)
    var completeSceneItemCount: Int? = null,

    @field:ElementList(name = "complete_scene_item_list", required = false)
    var completeSceneItemList: List<ItemInfo>? = null
)
