/*
 * Maps the eposcardinfo_response XML body into one object holding result and error codes, request
 * and session IDs, and a list of MineTroInfo entries; every element is optional, so callers must
 * check each field before use.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.MineTroInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false lets the parser skip elements not declared here; unlike the scalar fields, which
 * default to null, MineTroInfoList starts as an empty ArrayList.
 */
@Root(name = "eposcardinfo_response", strict = false)
data class MineTroInfoAcquisitionReponse(

        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,

        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,

        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,

        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,

        @field:Element(name = "login_session_id", required = false)
        var loginSessionID: String? = null,

        @field:ElementList(name = "minetro_info_list", required = false)
        var MineTroInfoList: List<MineTroInfo>? = ArrayList<MineTroInfo>()
)
