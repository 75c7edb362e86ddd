/*
 * Names the two click events recorded for tracking.
 */
package jp.co.minetro.epossupportapp.data.model

/** Used for tracking */
enum class FixedActionTrack {
    MOVE_TO_ANOTHER_FIXED_CLICKED,
    MOVE_TO_NON_FIXED_CLICKED
}
