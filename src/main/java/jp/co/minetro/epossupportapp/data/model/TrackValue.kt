package jp.co.minetro.epossupportapp.data.model

/**
 * ISO/IEC7813 トラック2形式データ
 */
enum class TrackValue(
    val value: String
) {
    /**
     * 支払ID
     */
    PAYMENT_ID(value = ""),

    /**
     * 区切り文字
     */
    SEPARATOR("D"),

    /**
     * 有効期限
     */
    EXPIRATION_DATE("4912"),

    /**
     * サービスコード
     */
    SERVICE_CODE("121"),

    /**
     * 第1異議項目
     */
    FIRST_VALUE("00000"),

    /**
     * セキュリティコード
     */
    SECURITY_CODE(value = ""),

    /**
     * 第2異議項目
     */
    SECOND_VALUE("00000"),

    /**
     * 終端文字
     */
    END("F")


}
