/*
 * Holds five strings that are sent as a Jackson XML body rooted at get_push_coverpage_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_EMPTY omits empty strings, so a blank field is dropped rather than sent as an empty element.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JacksonXmlRootElement(localName = "get_push_coverpage_request")
data class PushCoverPageRequest(
        val uuid: String,
        val login_session_id: String,
        val scrambled_cust_num: String,
        val notif_div: String,
        val push_notif_id: String
) : BaseRequestBody()
