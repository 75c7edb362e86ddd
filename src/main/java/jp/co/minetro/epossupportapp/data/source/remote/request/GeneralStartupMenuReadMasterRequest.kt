/*
 * XML request that sends only the uuid and a menu id, with no login session id.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_general_menu_startup_read_mst")
data class GeneralStartupMenuReadMasterRequest(
    val uuid: String,
    val menu_id: String
) : BaseRequestBody()
