package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement
import jp.co.minetro.epossupportapp.data.model.SceneInfoWithItem

/**
 * 景品配置リクエスト（景品あり）
 */
@JacksonXmlRootElement(localName = "item_place_request")
data class ItemPlaceWithItemRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val item_get_count: Int,
    val scene_info: SceneInfoWithItem
) : BaseRequestBody()
