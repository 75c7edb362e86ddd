/*
 * Holds the uuid, login session ID, scrambled customer number and menu ID, sent as XML under the
 * root element set_user_menu_status_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "set_user_menu_status_request")
data class SetUserMenuStatusRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val menu_id: String // メニューID
) : BaseRequestBody()
