/*
 * Describes the body of an otokuinfo_request XML message; Jackson names the root element from the
 * annotation and each child element after its property.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "otokuinfo_request")
data class AdvantageousInformationRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val otoku_info_date: String,
    val otoku_info_id: String,
    val otoku_per_page: Int,
    val get_mode: String
) : BaseRequestBody()
