/*
 * Jackson XML model of scene_info with its id, logical name and item entries; it shares the root
 * name with the item-free form.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "scene_info")
data class SceneInfoWithItem (
    val scene_id: String,
    val scene_logical_name: String,

    // <item_get_list> を1つ剥がして、その中の複数の <item_info> をリストで受け取る
    @field:JacksonXmlElementWrapper(localName = "item_get_list")
    val item_info: List<ItemInfoWithItem>
)
