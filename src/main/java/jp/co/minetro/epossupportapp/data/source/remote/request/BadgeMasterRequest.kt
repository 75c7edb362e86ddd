/*
 * Builds a get_badge_mst_request body from uuid and the last startup success time, both plain
 * strings.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_badge_mst_request")
data class BadgeMasterRequest (
    val uuid: String,
    val last_startup_success_time:String
): BaseRequestBody()
