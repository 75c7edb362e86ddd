/*
 * Four virtual card items; AVAILABLE_BALANCE is PrePaidVirtualType's default cardItem.
 */
package jp.co.minetro.epossupportapp.data.model

enum class PrePaidVirtualItem {
    AVAILABLE_BALANCE, RESUMPTION_OR_INQUIRY, EXPIRATION_OR_AMOUNT, SETTING_OR_STOP
}
