/*
 * Describes the root "drameto" XML element for Simple XML parsing, gathering the gold and platinum
 * tutorial, milestone and status child elements into nullable fields.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, unknown child elements are skipped instead of failing the parse, and
 * each absent optional element leaves its field null, so a document holding only drameto_status
 * still parses.
 */
@JsonIgnoreProperties
@Root(name = "drameto", strict = false)
data class DrameToMetaData(
    @field:Element(name = "drameto_gold_tutorial", required = false)
    var drameToGoldTutorial: DrameToGoldTutorial? = null,

    @field:Element(name = "drameto_platinum_tutorial", required = false)
    var drameToPlatinumTutorial: DrameToPlatinumTutorial? = null,

    @field:Element(name = "drameto_gold_arrive_milestone", required = false)
    var drameToGoldArriveMilestone: DrameToGoldArriveMilestone? = null,

    @field:Element(name = "drameto_platinum_arrive_milestone", required = false)
    var drameToPlatinumArriveMilestone: DrameToPlatinumArriveMilestone? = null,

    @field:Element(name = "drameto_status", required = false)
    var drameToStatus: DrameToStatus? = null,
)
