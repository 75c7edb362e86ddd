package jp.co.minetro.epossupportapp.data.model

/**
 * コード支払いの情報
 */
data class CodePaymentInfo (
    var delayTime: Long = 0,
    var intervalTime: Long = 0,
    var isFromCodePayment: Boolean = false,
    var paymentId: String =  "",
    var securityData: String = ""
)
