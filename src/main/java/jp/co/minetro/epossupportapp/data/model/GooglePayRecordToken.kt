/*
 * Read-only Google Pay token record: provider and network codes, issuer details, default flag.
 */
package jp.co.minetro.epossupportapp.data.model

data class GooglePayRecordToken(
        val serviceProvider: Int?,
        val network: Int?,
        val issuerName: String?,
        val issuerTokenId: String?,
        val isDefaultToken: Boolean?
)
