/*
 * Carries a uuid and an optional-update-ignore flag, which Jackson serializes as XML under
 * get_version_mst_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_version_mst_request")
data class VersionInfoAcquisitionRequest(
    val uuid: String,
    val optional_update_ignore_flg: Boolean
) : BaseRequestBody()
