/*
 * XML request body carrying simulate_id alongside uuid and login session id; unlike both simulate
 * requests it sends no payment amount.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "dividechg_exec_request")
data class PinchInstallChangeRequest(
    val uuid: String,
    val login_session_id: String,
    val simulate_id: String,
) : BaseRequestBody()
