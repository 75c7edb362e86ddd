/*
 * Maps the drameto_platinum_arrive_milestone XML element, whose only child holds the point-usage
 * LP URL as a StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * When the child is missing, the field stays null instead of failing the parse.
 */
@Root(name = "drameto_platinum_arrive_milestone", strict = false)
data class DrameToPlatinumArriveMilestone(
    /** ポイント使い道案内_LPURL */
    @field:Element(name = "drameto_platinum_point_useinfo_url", required = false)
    var drameToPlatinumPointUseInfoUrl: StartUpDetail? = null,
)
