/*
 * Holds a gauge_midpoint_info XML record with the same two nullable string fields, amount and
 * points. Extra tags are ignored, and absent tags leave null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "gauge_midpoint_info", strict = false)
@JsonIgnoreProperties
data class GaugeMidPointInfo(
    @field:Element(name = "amount", required = false)
    var amount: String? = null,

    @field:Element(name = "points", required = false)
    var points: String? = null,
)
