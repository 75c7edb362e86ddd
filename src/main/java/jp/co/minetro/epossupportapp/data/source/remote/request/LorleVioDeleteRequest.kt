package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * This uses the same root element as LorleVioUpdateRequest but sends only four fields.
 */
@JacksonXmlRootElement(localName = "lorlevio_update_request")
data class LorleVioDeleteRequest(
    val uuid: String,
    val login_session_id: String,
    val lorlevio_update_div: String,
    val rec_num: String
) : BaseRequestBody()
