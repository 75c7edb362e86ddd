/*
 * Maps the judgment_invitation_response XML element onto nullable fields with Simple XML. Because
 * the root is non-strict, unknown elements are skipped. Because every element is optional, a
 * missing element leaves its field null. toInvitationJudgmentInfo keeps only the judgment target,
 * popup and the gold and platinum details for the domain layer, and drops the result, detail,
 * error, request and session values.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.GoldInvitationInfo
import jp.co.minetro.epossupportapp.data.model.InvitationJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.PlatinumInvitationInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "judgment_invitation_response", strict = false)
data class InvitationJudgmentResponse(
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
        @field:Element(name = "judgment_result_target", required = false)
        var judgmentResultTarget: String? = null,
        @field:Element(name = "judgment_result_popup", required = false)
        var judgmentResultPopup: String? = null,
        @field:Element(name = "gold_invitation_info", required = false)
        var goldInvitationInfo: GoldInvitationInfo? = null,
        @field:Element(name = "platinum_invitation_info", required = false)
        var platinumInvitationInfo: PlatinumInvitationInfo? = null
) {

    /**
     * The arguments are positional, so their order must follow the InvitationJudgmentInfo
     * constructor's parameter order. Nulls from absent elements are passed through unchanged.
     */
    internal fun toInvitationJudgmentInfo(): InvitationJudgmentInfo {
        return InvitationJudgmentInfo(
                judgmentResultTarget,
                judgmentResultPopup,
                goldInvitationInfo,
                platinumInvitationInfo
        )
    }

}
