/*
 * Holds one game_rate_info XML record: a card value and name plus, for each of three games, a card
 * rate, a draw rate and high and low win rates. Every field is a nullable String, so callers parse
 * any numbers themselves and must handle null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown child elements are skipped instead of failing the parse. Each
 * element is required = false, so a missing tag leaves its field null. Because every parameter has
 * a default, the class can also be built with no arguments.
 */
@Root(name = "game_rate_info", strict = false)
@JsonIgnoreProperties
data class GameRateInfo(
    @field:Element(name = "game_card_val", required = false)
    var gameCardVal: String? = null,

    @field:Element(name = "game_card_name", required = false)
    var gameCardName: String? = null,

    @field:Element(name = "game1_card_rate", required = false)
    var game1CardRate: String? = null,

    @field:Element(name = "game1_draw_rate", required = false)
    var game1DrawRate: String? = null,

    @field:Element(name = "game1_win_rate_high", required = false)
    var game1WinRateHigh: String? = null,

    @field:Element(name = "game1_win_rate_low", required = false)
    var game1WinRateLow: String? = null,

    @field:Element(name = "game2_card_rate", required = false)
    var game2CardRate: String? = null,

    @field:Element(name = "game2_draw_rate", required = false)
    var game2DrawRate: String? = null,

    @field:Element(name = "game2_win_rate_high", required = false)
    var game2WinRateHigh: String? = null,

    @field:Element(name = "game2_win_rate_low", required = false)
    var game2WinRateLow: String? = null,

    @field:Element(name = "game3_card_rate", required = false)
    var game3CardRate: String? = null,

    @field:Element(name = "game3_draw_rate", required = false)
    var game3DrawRate: String? = null,

    @field:Element(name = "game3_win_rate_high", required = false)
    var game3WinRateHigh: String? = null,

    @field:Element(name = "game3_win_rate_low", required = false)
    var game3WinRateLow: String? = null,
)
