/*
 * Carries session and customer values for a get_menu_badge_request XML body, with each property
 * written as a same-named child element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_menu_badge_request")
data class BadgeAcquisitionRequest (
    val uuid: String,
    val login_session_id:String,
    val scrambled_cust_num:String,
    val get_mode:String,
): BaseRequestBody()
