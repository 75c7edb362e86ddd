/*
 * Lists six click events: three tabs, plus pin, unpin and move.
 */
package jp.co.minetro.epossupportapp.data.model

enum class NonFixedActionTrack {
    TAB_1_CLICKED, TAB_2_CLICKED, TAB_3_CLICKED,
    PIN_CLICKED, UNPIN_CLICKED, MOVE_CLICKED
}
