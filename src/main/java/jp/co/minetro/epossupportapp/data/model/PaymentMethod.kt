package jp.co.minetro.epossupportapp.data.model

/**
 * 支払方法
 */
enum class PaymentMethod(val value: String, val methodName: String) {
    /**
     * 1回払い
     */
    ONE_TIME_PAYMENT("0", "1回払い"),

    /**
     * 分割・ボーナス
     */
    INSTALL_PAYMENT("1", "回払い"),

    /**
     * リボ払い
     */
    REVOLVING_PAYMENT("2", "リボ払い")
}
