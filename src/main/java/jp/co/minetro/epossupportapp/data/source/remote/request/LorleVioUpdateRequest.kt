package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Each list goes inside its own wrapper element (lorlevio_comment_list, lorlevio_img_list), with one
 * lorlevio_comment or lorlevio_img child per entry. The root is shared with LorleVioDeleteRequest.
 */
@JacksonXmlRootElement(localName = "lorlevio_update_request")
data class LorleVioUpdateRequest(
    val uuid: String,
    val login_session_id: String,
    val lorlevio_update_div: String,
    val rec_num: String,
    val lorlevio_heart_flg: String,
    @field:JacksonXmlElementWrapper(localName = "lorlevio_comment_list") val lorlevio_comment: List<String>,
    @field:JacksonXmlElementWrapper(localName = "lorlevio_img_list") val lorlevio_img: List<String>
) : BaseRequestBody()
