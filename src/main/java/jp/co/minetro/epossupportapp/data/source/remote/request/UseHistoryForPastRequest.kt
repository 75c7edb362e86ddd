/*
 * Holds a usehistory_request XML body that adds pmt_his_seqno to the uuid, session and pmt_date
 * fields.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "usehistory_request")
data class UseHistoryForPastRequest(
    var uuid: String? = null,
    var login_session_id: String? = null,
    var pmt_date: String? = null,
    var pmt_his_seqno: String? = null
) : BaseRequestBody()
