/*
 * Jackson XML form of item_info carrying only the id, name and notice image filename, all
 * non-null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "item_info")
data class ItemInfoWithItem(
    val item_id: String,
    val item_name: String,
    val get_notice_item_img_filename: String
)
