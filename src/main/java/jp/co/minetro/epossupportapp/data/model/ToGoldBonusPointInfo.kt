/*
 * Holds one bonus_point_info XML element; every value except summit_flg stays the raw text read
 * from XML, for callers to convert.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict=false and required=false, a missing element leaves its field null instead of failing
 * the read.
 */
@JsonIgnoreProperties
@Root(name = "bonus_point_info", strict = false)
data class ToGoldBonusPointInfo constructor(
    @field:Element(name = "year_total_mnyamt_dec", required = false)
    var yearTotalMnyamtDec: String? = null,
    @field:Element(name = "bonus_point", required = false)
    var bonusPoint: String? = null,
    @field:Element(name = "sort_order", required = false)
    var sortOrder: String? = null,
    @field:Element(name = "summit_flg", required = false)
    var summitFlg: Boolean? = null
)
