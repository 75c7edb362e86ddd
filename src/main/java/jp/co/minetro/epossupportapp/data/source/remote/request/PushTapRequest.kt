/*
 * Holds four strings, without login_session_id, that Jackson serializes as XML under the root
 * element set_push_tap_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "set_push_tap_request")
data class PushTapRequest(
        val uuid: String,
        val scrambled_cust_num: String,
        val notif_div: String,
        val push_notif_id: String
) : BaseRequestBody()
