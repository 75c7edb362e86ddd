/*
 * Binds the to_gold_gauge XML element to one optional StartUpDetail read from
 * togold_delivery_period.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unlisted child elements are skipped during reading.
 */
@JsonIgnoreProperties
@Root(name = "to_gold_gauge", strict = false)
data class ToGoldGauge constructor(
    @field:Element(name = "togold_delivery_period", required = false)
    var togoldDeliveryPeriod: StartUpDetail? = null
)
