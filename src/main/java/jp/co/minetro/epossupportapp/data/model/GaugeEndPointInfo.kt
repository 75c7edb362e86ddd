/*
 * Holds a gauge_endpoint_info XML record with an amount and points, both nullable strings. Unknown
 * tags are skipped, and missing ones stay null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "gauge_endpoint_info", strict = false)
@JsonIgnoreProperties
data class GaugeEndPointInfo(
    @field:Element(name = "amount", required = false)
    var amount: String? = null,

    @field:Element(name = "points", required = false)
    var points: String? = null,
)
