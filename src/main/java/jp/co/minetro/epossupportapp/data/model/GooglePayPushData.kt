/*
 * Pairs a wallet ID with a stable hardware ID; both default to null.
 */
package jp.co.minetro.epossupportapp.data.model

data class GooglePayPushData(
    var walletId: String? = null,
    var stablehardwareid: String? = null
)
