/*
 * Holds a usehistory_request XML body selected by pmt_date; every field is nullable and defaults
 * to null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Shares its root element name with UseHistoryForPastRequest, but has no pmt_his_seqno field.
 */
@JacksonXmlRootElement(localName = "usehistory_request")
data class UseHistoryForFutureRequest(
    var uuid: String? = null,
    var login_session_id: String? = null,
    var pmt_date: String? = null
) : BaseRequestBody()
