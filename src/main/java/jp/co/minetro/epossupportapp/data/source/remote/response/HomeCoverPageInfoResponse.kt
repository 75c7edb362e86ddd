/*
 * Maps the XML reply to the home cover-page request onto nullable fields and converts it into the
 * app's HomeCoverPageInfo model. Simple XML sets the backing fields. toHomeCoverPageInfo then
 * keeps only the judgment result, the count and the list, and drops the status codes and ids.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.HomeCoverPageInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict off, elements not declared here are skipped. Every element is optional, so an absent
 * one leaves its field at its default.
 */
@Root(name = "get_home_coverpage_response", strict = false)
data class HomeCoverPageInfoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
    @field:Element(name = "judgment_result", required = false)
    var judgmentResult: String?= null,
    @field:Element(name = "coverpage_info_count", required = false)
    var coverPageInfoCount: String?= null,
    @field:ElementList(name = "coverpage_info_list", required = false)
    var coverPageInfoList: List<CoverPageInfo>? = ArrayList()


) {
    /**
     * The count stays as text and is not checked against the list size. A null list stays null;
     * otherwise toMutableList gives the model its own mutable copy.
     */
    internal fun toHomeCoverPageInfo(): HomeCoverPageInfo =
        HomeCoverPageInfo(judgmentResult, coverPageInfoCount, coverPageInfoList?.toMutableList())
}
