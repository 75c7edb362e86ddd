/*
 * Request body serialized by Jackson to XML under the velrovik_top_request root element, carrying
 * customer number, UUID and login session ID.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Unlike the notice request, all three fields are non-null with no defaults, so callers must
 * supply every value.
 */
@JacksonXmlRootElement(localName = "velrovik_top_request")
data class VelroVikTopRequest(
    val scrambled_cust_num: String,
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
