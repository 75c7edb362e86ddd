/*
 * Declares prepaid card screen state: setters taking nullable strings, a virtualTypes list filled
 * by buildVirtualTypes, and a lookup for a card reference value.
 */
package prepaidcard

import jp.co.minetro.epossupportapp.data.model.PrePaidVirtualType

interface PrePaidViewModel {

    val virtualTypes: List<PrePaidVirtualType>
    fun buildVirtualTypes()
    fun setMoney(amount: String?)
    fun setCardState(state: String?)
    fun setExpirationDate(date: String?)

    fun getCardReferenceValue(): String?
}
