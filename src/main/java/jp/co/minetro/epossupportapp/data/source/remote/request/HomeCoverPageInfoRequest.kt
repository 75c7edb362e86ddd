/*
 * XML request body that sends the uuid, login session id and scrambled_cust_num together. The
 * annotation below fixes the root element name.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_home_coverpage_request")
data class HomeCoverPageInfoRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String
) : BaseRequestBody() {

}
