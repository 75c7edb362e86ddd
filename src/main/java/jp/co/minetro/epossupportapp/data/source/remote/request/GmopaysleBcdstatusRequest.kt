/*
 * Smallest XML request body here, carrying only the uuid and login session id under the root
 * element named below.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_bcdstatus_request")
data class GmopaysleBcdstatusRequest(
    val uuid: String,
    val login_session_id:String,
) : BaseRequestBody() {

}
