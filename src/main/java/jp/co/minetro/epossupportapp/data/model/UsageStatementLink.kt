package jp.co.minetro.epossupportapp.data.model

/**
 * 利用明細リンク
 */
enum class UsageStatementLink(
    val type: String
) {
    /**
     * リボ払い / 残高スライド方式
     */
    REVOLVING_PAYMENT(type = "revolving_payment"),

    /**
     * 分割払い / 残高スライド方式
     */
    INSTALLMENT_PAYMENT(type = "installment_payment"),

    /**
     * 当月返済額のリンク
     */
    PAYMENT_AMOUNT(type = "payment_amount"),

    /**
     * ネットキャッシング情報
     */
    NET_CASHING(type = "net_cashing"),

    /**
     * ご請求額の差異に関する説明のリンク
     */
    DIFFERENCE_EXPLANATION("difference_explanation")
}
