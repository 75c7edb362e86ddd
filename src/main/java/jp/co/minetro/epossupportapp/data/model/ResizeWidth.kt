/*
 * Holds the single resize ratio, 0.5, as a Double value.
 */
package jp.co.minetro.epossupportapp.data.model

/** リサイズ比率 */
enum class ResizeWidth(val value: Double) {
    RESIZE_RATIO(0.5)
}
