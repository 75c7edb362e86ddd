package paymentcode

/**
 * Action of the usable store screen when the payment code is chosen.
 */
interface PaymentCodeCallback {
    fun selectPaymentCode()
}
