/*
 * Maps the XML judgment-to-bonus response onto a data class of nullable fields and converts its
 * business fields into the app's DrameToJudgmentInfo model. Simple XML fills each field from the
 * element it names. Because strict is false, elements not listed here are skipped, and because
 * required is false, an absent element leaves its field at the null default. toDrameToJudgmentInfo
 * passes on the nine judgment fields, leaving result code, detail code, error message, request id
 * and session id readable only on the response.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.DrameToGaugeInfo
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every property is a var with a null default, so Kotlin gives the class a no-argument constructor
 * and an instance can be built empty and filled field by field. gauge_info, achieve_milestone_info
 * and this_time_to_bonus_history_info are parsed as nested objects, not strings.
 */
@JsonIgnoreProperties
@Root(name = "judgment_to_bonus_response", strict = false)
data class DrameToJudgmentResponse(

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
    var judgmentResult: String? = null,

    @field:Element(name = "drameto_tutorial_type", required = false)
    var drameToTutorialType: String? = null,

    @field:Element(name = "year_total_mnyamt_dec", required = false)
    var yearUsageAmount: String? = null,

    @field:Element(name = "achieve_popup_read_flg", required = false)
    var achievePopupReadFlg: Boolean? = null,

    @field:Element(name = "bonus_point_type", required = false)
    var bonusPointType: String? = null,

    @field:Element(name = "gauge_info", required = false)
    var gaugeInfo: DrameToGaugeInfo? = null,

    @field:Element(name = "achieve_milestone_info", required = false)
    var achieveMilestoneInfo: AchieveMilestoneInfo? = null,

    @field:Element(name = "this_time_to_bonus_history_info", required = false)
    var thisTimeDrameToHistoryInfo: ThisTimeDrameToHistoryInfo? = null,

    @field:Element(name = "to_bonus_gauge_display_flg", required = false)
    var drameToGaugeDisplayFlag: Boolean? = null

) {

    // Arguments are positional, so their order must match the DrameToJudgmentInfo constructor.
    // Null fields are passed through as null, and the nested objects are passed as is.
    internal fun toDrameToJudgmentInfo(): DrameToJudgmentInfo {
        return DrameToJudgmentInfo(
            judgmentResult,
            drameToTutorialType,
            yearUsageAmount,
            achievePopupReadFlg,
            bonusPointType,
            gaugeInfo,
            achieveMilestoneInfo,
            thisTimeDrameToHistoryInfo,
            drameToGaugeDisplayFlag
        )
    }

}
