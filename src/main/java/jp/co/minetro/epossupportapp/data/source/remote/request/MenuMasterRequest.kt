/*
 * Sends the uuid and the previous successful startup time as XML, under root get_menu_mst_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_menu_mst_request")
data class MenuMasterRequest(
    val uuid: String,
    val last_startup_success_time: String, // 前回起動成功時刻
) : BaseRequestBody()
