/*
 * Holds a parsed get_menu_mst_response: the result and detail codes, error message, request and
 * session ids, plus the menu entries read from menu_list, each built by Simple XML as a MenuItem.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.MenuItem
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The Jackson annotation names no properties and leaves unknown-property handling off. Parsing is
 * done by the Simple XML annotations, where strict false skips extra tags and a missing menu_list
 * leaves menuList as its empty default list.
 */
@JsonIgnoreProperties
@Root(name = "get_menu_mst_response", strict = false)
data class MenuMasterResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:ElementList(name = "menu_list", required = false)
    var menuList: List<MenuItem> = arrayListOf()
)
