/*
 * XML request body with uuid, login session id, simulate_id and preferred payment amount; its root
 * element matches PinchInstallChangeNotSimulationRequest, so simulate_id alone distinguishes them.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "dividechg_simulate_request")
data class PinchInstallChangeSimulationRequest(
    val uuid: String,
    val login_session_id: String,
    val simulate_id: String,
    val pmt_prefer_amt: String
) : BaseRequestBody()
