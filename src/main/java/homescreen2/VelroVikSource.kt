package homescreen2

/**
 * Read values of the velrovik menu category and the card name; VelroVikRepository implements it.
 */
interface VelroVikSource {
    fun getSendOptPreload(): String?
    fun getCardName(): String
    fun getMonthlyStatementReference(): String?
    fun getCashingStepUp(): String?
    fun getUsableAmountReference(): String?
    fun getIncreaseReferenceCheck(): String?
    fun getCashingIncreaseReference(): String?
    fun getUseDetailPreload(): String?
    fun getShoppingIncrease(): String?
}
