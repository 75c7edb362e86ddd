/*
 * Wraps one required token_reference_id string, which has no default, so construction must supply
 * it.
 */
package jp.co.minetro.epossupportapp.data.model

data class GooglePayTokenInfo
(
    val token_reference_id: String
)
