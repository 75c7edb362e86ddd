/*
 * Holds the fields written as a get_item_list_request XML body, with page_count and
 * target_page_number sent as Int values.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * There is no inclusion rule here, and every property is non-null, so each field is always
 * written.
 */
@JacksonXmlRootElement(localName = "get_item_list_request")
data class ItemListRequest(val uuid: String, val login_session_id: String,
                           val scrambled_cust_num: String,
                           val page_count: Int,
                           val target_page_number: Int) : BaseRequestBody() {
}
