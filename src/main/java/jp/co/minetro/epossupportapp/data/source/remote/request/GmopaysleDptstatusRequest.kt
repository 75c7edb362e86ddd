/*
 * XML request body that pairs the uuid and login session id with a single order id, all as
 * required non-null strings.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_dptstatus_request")
data class GmopaysleDptstatusRequest(
    val uuid: String,
    val login_session_id:String,
    val order_id:String
) : BaseRequestBody() {

}
