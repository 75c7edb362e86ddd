/*
 * XML request body of uuid, login session id and preferred payment amount, sent under the same
 * root element as PinchInstallChangeSimulationRequest but without simulate_id.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "dividechg_simulate_request")
data class PinchInstallChangeNotSimulationRequest(
    val uuid: String,
    val login_session_id: String,
    val pmt_prefer_amt: String
) : BaseRequestBody()
