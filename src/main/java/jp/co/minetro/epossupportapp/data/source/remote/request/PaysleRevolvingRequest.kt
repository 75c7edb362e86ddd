/*
 * XML request body with the session and inquiry identifiers plus the two increase amounts, each
 * held as a string rather than a number.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_revoinc_request")
data class PaysleRevolvingRequest(
    val uuid: String,
    val login_session_id: String,
    val inquiry_date: String,
    val inquiry_num: String,

    val spr_increase_amt: String,
    val csr_increase_amt: String
) : BaseRequestBody()
