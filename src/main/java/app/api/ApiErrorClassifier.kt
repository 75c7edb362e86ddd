/*
 * Turns an API failure into two decisions: a log-level string chosen from a numeric detail code
 * (partly depending on which API failed) and whether a retry stays allowed. resolveLogLevel parses
 * the detail code to an Int and walks one long first-match when over single codes and inclusive
 * ranges taken from the imported error enums. It calls normalizeApiUrl only in the branches that
 * single out particular APIs. normalizeApiUrl reduces a full request URL to a bare API name by
 * stripping a fixed host prefix and known version and query parts. resolveRetryFlag stands apart
 * and matches the raw code string; the object holds no fields, so the calls need no particular
 * order.
 */
package app.api

import android.net.Uri
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.network.PriteRixErrorDetailCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.network.InvoiceDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.TalveTorDetailError

object ApiErrorClassifier {

    private fun stripCoreApiPrefix(url: String): String = url
        .replace("https://www.member-card.example/memberservice/pc/webservice/app/", "")
        .replace("/${ApiService.CORE_API_VERSION}", "")
        .replace("?svid=${ApiService.CORE_API_SVID}", "")

    private fun normalizeGatewayUrl(url: String): String {
        // Uri.getQueryParameter returns the decoded value of the first uuid parameter, or null
        // when the URL has none.
        val uri = Uri.parse(url)
        val uuid = uri.getQueryParameter("uuid")
        // With a missing or blank uuid only the host prefix is removed, so any query string stays
        // on the result.
        return if (uuid.isNullOrBlank()) {
            url.replace("https://gw.app-gateway.example/API/ls/", "")
        } else {
            url
                .replace("https://gw.app-gateway.example/API/ls/", "")
                .replace("?uuid=${uri.getQueryParameter("uuid")}", "")
        }
    }

    /**
     * A null URL is never treated as a core URL. The test is a plain case-sensitive prefix match
     * on scheme and host.
     */
    private fun isCoreApiUrl(url: String?): Boolean =
        url != null && url.startsWith("https://www.member-card.example/")

    /**
     * Same null handling and exact prefix test as isCoreApiUrl, for the gateway host.
     */
    private fun isGatewayUrl(url: String?): Boolean =
        url != null && url.startsWith("https://gw.app-gateway.example/")

    /** Strips host, version and query parts so that only the API name is left. */
    fun normalizeApiUrl(api: String): String {
        // Core is tested before gateway, and the two host prefixes differ, so a URL meets at most
        // one case. Any other string comes back unchanged, including an already stripped name such
        // as "smartcode_status". A second call therefore gives the same result as the first.
        return when {
            isCoreApiUrl(api) -> stripCoreApiPrefix(api)
            isGatewayUrl(api) -> normalizeGatewayUrl(api)
            else -> api
        }
    }

    /**
     * Returns the value string of an ApiErrorLogLevel. A code that is not a whole decimal number
     * parses to null, matches none of the == or in tests and ends at the WARN default. api is read
     * only by the two branches that check for the smartcode APIs.
     */
    fun resolveLogLevel(detailCode: String, api: String): String {
        return try {
            // toIntOrNull drops leading zeros, so "0203" and "203" both become 203 and are
            // classified alike. An empty string or one with spaces gives null.
            val badDetailCodeAPILog = detailCode.toIntOrNull()
            // Branches are tried top to bottom and the first match wins. A code covered by several
            // branches gets the level of the highest one, so moving a branch can change the level
            // of every code it overlaps. Ranges are rebuilt from the enum codes on each call. A
            // range whose start exceeds its end is empty and matches nothing.
            when {
                // CONNECTION_TIMEOUT.code is compared as is, while the codes of the other
                // constants are converted with toInt first.
                badDetailCodeAPILog == EPOSCommonHttpError.CONNECTION_TIMEOUT.code ->
                    ApiErrorLogLevel.INFO.value

                // The level for this code depends on the API. When normalizeApiUrl reduces api to
                // either smartcode name the result is WARN; any other API, including an
                // unrecognised URL left unchanged, gets ERROR.
                badDetailCodeAPILog == EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003.code.toInt() ->
                    if (normalizeApiUrl(api) == "smartcode_status" || normalizeApiUrl(api) == "smartcode_credential")
                        ApiErrorLogLevel.WARN.value
                    else
                        ApiErrorLogLevel.ERROR.value

                // The login codes 0203 and 0207 use the same smartcode test as the branch above.
                // The difference is the fallback: other APIs get INFO here, not ERROR.
                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code.toInt() ||
                        badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code.toInt() ->
                    if (normalizeApiUrl(api) == "smartcode_status" || normalizeApiUrl(api) == "smartcode_credential")
                        ApiErrorLogLevel.WARN.value
                    else
                        ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_1406.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_1499.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.BAD_PAYMENT_STATUS_DETAIL_CODE_6121.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_6101.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog == EPOSCommonDetailError.EPOS_NET_LOGIN_PAGE_0206.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.EPOS_NET_RE_GENERATE_PASSWORD_0205.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.EPOS_NET_REGISTER_0202.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9001.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9002.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_1309.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_1399.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_1699.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5004.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5007.code.toInt() ->
                    ApiErrorLogLevel.FATAL.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5021.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5022.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5023.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_7002.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0208.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0106.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0108.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0204.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0301.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5018.code.toInt() ->
                    ApiErrorLogLevel.FATAL.value

                badDetailCodeAPILog == EPOSCommonDetailError.LS_API_ERROR_CODE_5019.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                // Ranges with in are inclusive at both ends. They also cover integers between the
                // bounds that have no constant of their own.
                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_1603.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_1608.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5001.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5003.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5005.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5006.code.toInt() ->
                    ApiErrorLogLevel.CRITICAL.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5008.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5011.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5012.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5013.code.toInt() ->
                    ApiErrorLogLevel.FATAL.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5014.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5017.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5024.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5025.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5026.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5027.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5028.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5029.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_0501.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_0510.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                // The only branch that draws on TalveTorDetailError. Every value between its two
                // bounds that no branch above claimed logs as WARN.
                badDetailCodeAPILog in TalveTorDetailError.API_DETAIL_CODE_6141.code.toInt()..TalveTorDetailError.API_DETAIL_CODE_6183.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_5039.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_9901.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_9999.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0302.code.toInt()..EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0304.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog in EPOSCommonDetailError.RE_LOGIN_CODE_0401.code.toInt()..EPOSCommonDetailError.RE_LOGIN_CODE_0402.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_1313.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_1314.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                // Plain numeric ranges placed after most named codes. A code such as "404" reaches
                // this branch only if nothing above matched it, and then logs as WARN.
                badDetailCodeAPILog in 400..499 ->
                    ApiErrorLogLevel.WARN.value

                // Any value from 500 through 599 not already claimed above logs as FATAL. Named
                // codes listed further down that fall in 400..599 never reach their own branch.
                badDetailCodeAPILog in 500..599 ->
                    ApiErrorLogLevel.FATAL.value

                // A range and single codes share one branch. The || tests stop at the first true
                // one, and any of them yields WARN.
                badDetailCodeAPILog in EPOSLoginDetailCodeError.API_DETAIL_CODE_0101.code.toInt()..EPOSLoginDetailCodeError.API_DETAIL_CODE_0103.code.toInt() ||
                        badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0105.code.toInt() ||
                        badDetailCodeAPILog == EPOSLoginDetailCodeError.API_DETAIL_CODE_0107.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.EPOS_NET_CAN_NOT_LOGIN_0201.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.RE_LOGIN_WITH_ID_PASSWORD_CODE_0303.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.GAME_API_ERROR_CODE_0901.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.GAME_API_ERROR_CODE_0903.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1002.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_1201.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_1205.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.GAME_API_ERROR_CODE_0902.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.GAME_API_ERROR_CODE_0904.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1001.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1299.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_1301.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_1305.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_1310.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_1312.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_1501.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_1507.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.LS_API_ERROR_CODE_1603.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_1608.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_1701.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_1704.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog in EPOSCommonDetailError.API_DETAIL_CODE_6113.code.toInt()..EPOSCommonDetailError.API_DETAIL_CODE_6115.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1314.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1601.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1801.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1610.code.toInt() ->
                    ApiErrorLogLevel.FATAL.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6111.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6112.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1307.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1308.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1401.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_1406.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6121.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6141.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6142.code.toInt() ->
                    ApiErrorLogLevel.WARN.value

                badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6202.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6206.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6208.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6210.code.toInt() ||
                        badDetailCodeAPILog == EPOSCommonDetailError.API_DETAIL_CODE_6211.code.toInt() ||
                        badDetailCodeAPILog == InvoiceDetailErrorCode.API_DETAIL_CODE_5044.code.toInt() ->
                    ApiErrorLogLevel.ERROR.value

                // Last named check and the only use of PriteRixErrorDetailCode. Any parsed code
                // that fails every test above gets the WARN default.
                badDetailCodeAPILog == PriteRixErrorDetailCode.API_DETAIL_CODE_6303.code.toInt() ->
                    ApiErrorLogLevel.INFO.value

                else -> ApiErrorLogLevel.WARN.value
            }
        } catch (e: Exception) {
            // An Exception thrown while the branches run becomes WARN rather than reaching the
            // caller. One example is toInt on a constant code that is not numeric.
            ApiErrorLogLevel.WARN.value
        }
    }

    /**
     * Codes of the first group always allow a retry, the 05xx group keeps the given flag
     * and every other code disables it.
     */
    fun resolveRetryFlag(detailCode: String?, retry: Boolean): Boolean =
        when (detailCode) {
            // Matching is exact String equality on the raw code, not on a parsed number. Unlike
            // resolveLogLevel, leading zeros and spacing matter here. A null detailCode equals no
            // constant and returns false.
            EPOSCommonDetailError.API_DETAIL_CODE_9901.code,
            EPOSCommonDetailError.BAD_PAYMENT_STATUS_DETAIL_CODE_6121.code,
            EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9001.code,
            EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9002.code,
            EPOSCommonDetailError.EPOS_NET_REGISTER_0202.code,

            EPOSCommonDetailError.EPOS_NET_RE_GENERATE_PASSWORD_0205.code,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001.code,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002.code,
            EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003.code,

            EPOSCommonDetailError.RE_LOGIN_CODE_0401.code,
            EPOSCommonDetailError.RE_LOGIN_CODE_0402.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5025.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5026.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5028.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code,
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code,
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code -> true

            // Only this group reads the caller's flag and passes it through unchanged: retry =
            // true stays true and false stays false.
            EPOSCommonDetailError.LS_API_ERROR_CODE_0501.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0502.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0503.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0504.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0505.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0506.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0507.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0508.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0509.code,
            EPOSCommonDetailError.LS_API_ERROR_CODE_0510.code -> retry

            else -> false
        }
}
