package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Absent or unknown elements are tolerated; priteRixMaskMin stays null when missing.
 */
@Root(name = "digital_card_view", strict = false)
data class PriteRixView(
    @field:Element(name = "digital_card_mask_min", required = false)
    var priteRixMaskMin: StartUpDetail? = null
)
