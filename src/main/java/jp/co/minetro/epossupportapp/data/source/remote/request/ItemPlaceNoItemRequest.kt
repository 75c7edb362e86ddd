/*
 * Holds the fields written as an item_place_request XML body, and nests a SceneInfoNoItem object
 * under scene_info next to item_get_count.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement
import jp.co.minetro.epossupportapp.data.model.SceneInfoNoItem

/**
 * Every property is non-null, so no NON_NULL rule is needed; scene_info is serialized as a nested
 * element.
 */
@JacksonXmlRootElement(localName = "item_place_request")
data class ItemPlaceNoItemRequest(val uuid: String, val login_session_id: String,
                                  val scrambled_cust_num: String,
                                  val item_get_count: Int,
                                  val scene_info: SceneInfoNoItem) : BaseRequestBody() {
}
