package jp.co.minetro.epossupportapp.data.model

/**
 * ポイントの利用の種類(1：全額利用、0：一部利用)
 *
 */
enum class ERalleVioPage(val ralleVioDivision: String) {
    /**
     * 全額利用
     */
    USE_ALL("1"),

    /**
     * 一部利用
     */
    USE_A_PART("0")
}
