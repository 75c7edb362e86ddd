/*
 * Groups scrambledCustNum, getIssuerTokenIdCode and a tokens list; every field is nullable but
 * defaults to empty.
 */
package jp.co.minetro.epossupportapp.data.model

data class GooglePayRecordTokenInfo
(
    val scrambledCustNum: String? = "",
    val tokens: MutableList<GooglePayRecordToken>? = mutableListOf(),
    val getIssuerTokenIdCode: String? = ""
)
