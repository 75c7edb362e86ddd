package jp.co.minetro.epossupportapp.data.model

/**
 * OTP認証の際のFunction Id
 *
 * @property otpId
 */
enum class EOtpFunctionId(val otpId: String) {

    /**
     * セブンのATM
     */
    SEVEN_ATM("seven_atm_cs"),

    /**
     * WELROVIO
     */
    EPOS_PAY("epos_pay"),

    /**
     * otpId strings mix case: the first two are lowercase and the rest uppercase, so keep each
     * exactly as written.
     */
    EKYC("IMMDTUSE"),

    /**
     * GOOGLE　PAY
     */
    GOOGLE_PAY("GP_INAPP"),

    /**
     * デジタルカード
     */
    DIGITAL_CARD("PRITERIX_APPLY"),

    /**
     * デジタルカード→新規カード取得
     */
    DIGITAL_CARD_USE("PRITERIX_USE"),

    ONLYONECARD_APPLY("ONLYONECARD_APPLY")
}
