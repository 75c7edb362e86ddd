/*
 * Describes one milestone element read by Simple XML: its sort order, amount, points, a summit
 * flag and a popup division.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Only summitFlg is typed as Boolean. sortOrder is text, so ordering by it compares characters
 * unless a caller converts it to a number first.
 */
@Root(strict = false)
class MilestoneInfo(
    @field:Element(name = "sort_order", required = false)
    var sortOrder: String? = null,
    @field:Element(name = "amount", required = false)
    var amount: String? = null,
    @field:Element(name = "points", required = false)
    var points: String? = null,
    @field:Element(name = "summit_flg", required = false)
    var summitFlg: Boolean? = null,
    @field:Element(name = "popup_div", required = false)
    var popupDiv: String? = null
)
