/*
 * Maps an XML reply whose root is otoku_info_response onto an object through Simple XML field
 * annotations. It carries the result, detail, error, request and session strings, a paging_flag
 * kept as raw text, and a wrapped otoku_info_list of AdvantageousInformation entries.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.AdvantageousInformation
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Because strict is false, the parser skips any element this class does not declare instead of
 * failing. Because each field has required = false, a tag that is absent leaves that property at
 * its default.
 */
@Root(name = "otokuinfo_response", strict = false)
data class AdvantageousInformationResponse(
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
    @field:Element(name = "paging_flag", required = false)
    var pagingFlag: String? = null,
    @field:ElementList(name = "otoku_info_list", required = false)
    var advantageousInformationList: List<AdvantageousInformation>? = ArrayList(),
)
