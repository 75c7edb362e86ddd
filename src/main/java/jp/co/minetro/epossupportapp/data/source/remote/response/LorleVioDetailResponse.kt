package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Missing or unknown elements do not fail parsing, and an absent detail list keeps its empty
 * default rather than null. lorleVioNextDate is read from the lorlevio_next_from_date tag.
 */
@Root(name = "lorlevio_detail_response", strict = false)
data class LorleVioDetailResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:Element(name = "lorlevio_next_from_date", required = false)
    var lorleVioNextDate: String? = null,
    @field:ElementList(name = "lorlevio_detail_info_list", required = false)

    var lorleVioDetailList: MutableList<LorleVioDetailInfo>? = mutableListOf()
)
