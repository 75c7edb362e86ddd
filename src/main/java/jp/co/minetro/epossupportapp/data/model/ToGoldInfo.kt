/*
 * Carries the to_gold_info XML element as eight nullable strings, dates and a URL included; the
 * class itself does no parsing or validation.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The annotation names, not the property names, drive binding, so displayStopDiv still reads
 * disp_stop_div. Every parameter defaults to null, which gives Kotlin a parameterless constructor
 * for the reader.
 */
@JsonIgnoreProperties
@Root(name = "to_gold_info", strict = false)
data class ToGoldInfo constructor(
    @field:Element(name = "to_gold_history_id", required = false)
    var toGoldHistoryId: String? = null,
    @field:Element(name = "togold_div", required = false)
    var toGoldDiv: String? = null,
    @field:Element(name = "togold_progress", required = false)
    var toGoldProgress: String? = null,
    @field:Element(name = "current_gold_invi_valid_date", required = false)
    var currentGoldInviValidDate: String? = null,
    @field:Element(name = "last_gold_invi_valid_date", required = false)
    var lastGoldInviValidDate: String? = null,
    @field:Element(name = "disp_stop_div", required = false)
    var displayStopDiv: String? = null,
    @field:Element(name = "gold_invi_url", required = false)
    var goldInviUrl: String? = null,
    @field:Element(name = "homeinfo_history_id", required = false)
    var homeInfoHistoryId: String? = null
)
