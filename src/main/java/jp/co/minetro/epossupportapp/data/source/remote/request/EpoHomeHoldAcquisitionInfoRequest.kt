/*
 * Jackson writes this request body as an epohome_request XML element with one child per string
 * property.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "epohome_request")
data class EpoHomeHoldAcquisitionInfoRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String
) : BaseRequestBody()
