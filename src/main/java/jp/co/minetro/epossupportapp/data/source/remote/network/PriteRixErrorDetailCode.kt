/*
 * Mixes the three-digit codes "101" and "102" with the four-digit "6303", all matched as exact
 * strings.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class PriteRixErrorDetailCode(val code : String) {
    DIGITAL_CARD_METHOD_CONFIRM_CODE(code = "101"),
    JOIN_COMPLETE_DEEPLINK_CODE(code = "102"),
    API_DETAIL_CODE_6303(code = "6303")
}
