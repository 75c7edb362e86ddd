package paymentchange

/**
 * Links of the cashing payment change menu, read from the startup data.
 */
interface CashPaymentPresenter {
    fun firstMenuUrl(): String?

    fun secondMenuUrl(): String?
}
