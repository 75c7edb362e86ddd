/*
 * Data class that Jackson turns into an XML request body. It carries the session identifiers, an
 * order id and device display details, with every value sent as a string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_bcdreissue_request")
data class GmopaysleBcdreissueRequest(
    val uuid: String,
    val login_session_id:String,
    val order_id: String,
    val device_name: String,
    val os_version: String,
    val win_width: String,
    val win_height: String,
    val x_dpi: String,
    val y_dpi: String
) : BaseRequestBody() {

}
