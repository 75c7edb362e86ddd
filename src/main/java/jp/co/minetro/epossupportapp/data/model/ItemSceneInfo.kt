/*
 * Maps a scene_info XML element to a scene id, a name and an item_list of ItemInfo entries, each
 * optional.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Non-strict parse, so absent elements leave their fields null.
 */
@Root(name = "scene_info", strict = false)
data class ItemSceneInfo(

    @field:Element(name = "scene_id", required = false)
    var sceneId: String? = null,

    @field:Element(name = "scene_name", required = false)
    var sceneName: String? = null,

    @field:ElementList(name = "item_list", required = false)
    var itemInfoList: List<ItemInfo>? = null

)
