/*
 * Enumerates four background variants: top-rounded, bottom-rounded, fully rounded or none.
 */
package jp.co.minetro.epossupportapp.data.model

enum class UserGuideBackground {
    RADIUS_TOP,
    NONE,
    RADIUS_BOTTOM,
    RADIUS_ALL,
}
