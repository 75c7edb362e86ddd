/*
 * Enumerates two design codes; value holds each constant's string form.
 */
package jp.co.minetro.epossupportapp.data.model

enum class CardDesignDiv(val value : String) {
    CARD_DESIGN_DIV_28("28"),
    CARD_DESIGN_DIV_48("48")
}
