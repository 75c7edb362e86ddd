/*
 * Links each authentication mode to its two-digit code string.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * 認証する方式の設定
 */
enum class WelroVioAuthConfig(private val code: String) {
    // ロックなし
    NON_USER_LOCK("00"),

    // 端末ロック機能
    USE_DEVICE_PASSWORD("01"),

    // PINコード
    USE_PIN_EPOS_CARD("02");

    /**
     * For example, USE_PIN_EPOS_CARD yields "02".
     */
    fun getCode() = code
}
