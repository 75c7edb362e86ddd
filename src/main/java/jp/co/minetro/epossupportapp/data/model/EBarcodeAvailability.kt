package jp.co.minetro.epossupportapp.data.model

/**
 * バーコードの利用可否の区分
 *
 * @property division
 */
enum class EBarcodeAvailability(val division: String) {

    /**
     * 利用可
     */
    AVAILABILITY("1"),

    /**
     * 利用不可
     */
    INAVAILABILITY("0")
}
