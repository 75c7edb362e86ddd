/*
 * Pairs image width steps from 600 down to 100 with compression-pass counters from -1 to 2, all
 * sharing one Int value.
 */
package jp.co.minetro.epossupportapp.data.model

/** 画像幅 */
enum class ResizeDefine(val value: Int) {
    IMAGE_WIDTH_HIGHEST(600),
    IMAGE_WIDTH_MEDIUM(400),
    IMAGE_WIDTH_LOW(200),
    IMAGE_WIDTH_LOWEST(100),

    // 画像圧縮回数
    RESIZE_LOOP_START(-1),
    RESIZE_LOOP_FIRST(0),
    RESIZE_LOOP_SECOND(1),
    RESIZE_LOOP_THIRD(2),
}
