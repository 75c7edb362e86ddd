/*
 * Lists detail codes as strings, one per entry. The strings keep leading zeros such as "0206" that
 * an Int would drop, and they only match as exact text, so "206" matches no entry. Some strings
 * appear under two names here, and several also appear in the other detail-code enums, so a code
 * string alone does not always identify one entry.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class EPOSCommonDetailError(val code : String) {
    API_DETAIL_CODE_9901(code = "9901"),
    /**
     * This entry passes its code positionally, which works the same as the named form; "6121" is
     * also the code of API_DETAIL_CODE_6121 below.
     */
    BAD_PAYMENT_STATUS_DETAIL_CODE_6121("6121"),
    UNDER_MAINTENANCE_CODE_9001(code = "9001"),
    UNDER_MAINTENANCE_CODE_9002(code = "9002"),
    /**
     * "0201" and "0202" next to this entry also appear in EPOSLoginDetailCodeError.
     */
    EPOS_NET_LOGIN_PAGE_0206(code = "0206"),
    EPOS_NET_CAN_NOT_LOGIN_0201(code = "0201"),
    EPOS_NET_REGISTER_0202(code = "0202"),
    EPOS_NET_RE_GENERATE_PASSWORD_0205(code = "0205"),
    UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001(code = "8001"),
    UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002(code = "8002"),
    UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003(code = "8003"),
    /**
     * 0301 to 0304 run in order, but RE_LOGIN lists 0402 before 0401, so ordinal and values()
     * order follow declaration, not number.
     */
    RE_LOGIN_WITH_ID_PASSWORD_CODE_0301(code = "0301"),
    RE_LOGIN_WITH_ID_PASSWORD_CODE_0302(code = "0302"),
    RE_LOGIN_WITH_ID_PASSWORD_CODE_0303(code = "0303"),
    RE_LOGIN_WITH_ID_PASSWORD_CODE_0304(code = "0304"),
    RE_LOGIN_CODE_0402(code = "0402"),
    RE_LOGIN_CODE_0401(code = "0401"),
    API_DETAIL_CODE_1304(code = "1304"),
    APP_PASS_CODE_CODE_0102(code = "0102"),
    LS_API_ERROR_CODE_1309(code = "1309"),
    LS_API_ERROR_CODE_1313(code = "1313"),
    /**
     * Shares "1314" with API_DETAIL_CODE_1314.
     */
    LS_API_ERROR_CODE_1314(code = "1314"),
    LS_API_ERROR_CODE_1399(code = "1399"),
    /**
     * "1406" is also the code of API_DETAIL_CODE_1406 and of
     * EPOSSpecialDetailError.CODE_PAYMENT_1406.
     */
    LS_API_ERROR_CODE_1406(code = "1406"),
    /**
     * "1499" also appears as EPOSSpecialDetailError.CODE_PAYMENT_1499.
     */
    LS_API_ERROR_CODE_1499(code = "1499"),
    LS_API_ERROR_CODE_1603(code = "1603"),
    LS_API_ERROR_CODE_1608(code = "1608"),
    LS_API_ERROR_CODE_1699(code = "1699"),
    LS_API_ERROR_CODE_5001(code = "5001"),
    LS_API_ERROR_CODE_5003(code = "5003"),
    LS_API_ERROR_CODE_5004(code = "5004"),
    LS_API_ERROR_CODE_5005(code = "5005"),
    LS_API_ERROR_CODE_5006(code = "5006"),
    LS_API_ERROR_CODE_5007(code = "5007"),
    LS_API_ERROR_CODE_5008(code = "5008"),
    LS_API_ERROR_CODE_5011(code = "5011"),
    LS_API_ERROR_CODE_5012(code = "5012"),
    LS_API_ERROR_CODE_5013(code = "5013"),
    LS_API_ERROR_CODE_5014(code = "5014"),
    LS_API_ERROR_CODE_5017(code = "5017"),
    LS_API_ERROR_CODE_5018(code = "5018"),
    LS_API_ERROR_CODE_5019(code = "5019"),
    LS_API_ERROR_CODE_5021(code = "5021"),
    LS_API_ERROR_CODE_5022(code = "5022"),
    LS_API_ERROR_CODE_5023(code = "5023"),
    LS_API_ERROR_CODE_5024(code = "5024"),
    LS_API_ERROR_CODE_5025(code = "5025"),
    LS_API_ERROR_CODE_5026(code = "5026"),
    LS_API_ERROR_CODE_5027(code = "5027"),
    LS_API_ERROR_CODE_5028(code = "5028"),
    LS_API_ERROR_CODE_5029(code = "5029"),
    LS_API_ERROR_CODE_5030(code = "5030"),
    LS_API_ERROR_CODE_5035(code = "5035"),
    LS_API_ERROR_CODE_5036(code = "5036"),
    LS_API_ERROR_CODE_5039(code = "5039"),
    LS_API_ERROR_CODE_5045(code = "5045"),
    /**
     * 0501 to 0510 form an unbroken run declared after the 5xxx codes.
     */
    LS_API_ERROR_CODE_0501(code = "0501"),
    LS_API_ERROR_CODE_0502(code = "0502"),
    LS_API_ERROR_CODE_0503(code = "0503"),
    LS_API_ERROR_CODE_0504(code = "0504"),
    LS_API_ERROR_CODE_0505(code = "0505"),
    LS_API_ERROR_CODE_0506(code = "0506"),
    LS_API_ERROR_CODE_0507(code = "0507"),
    LS_API_ERROR_CODE_0508(code = "0508"),
    LS_API_ERROR_CODE_0509(code = "0509"),
    LS_API_ERROR_CODE_0510(code = "0510"),
    LS_API_ERROR_CODE_9999(code = "9999"),
    GAME_API_ERROR_CODE_0901(code = "0901"),
    GAME_API_ERROR_CODE_0902(code = "0902"),
    GAME_API_ERROR_CODE_0903(code = "0903"),
    GAME_API_ERROR_CODE_0904(code = "0904"),
    API_DETAIL_CODE_1001(code = "1001"),
    API_DETAIL_CODE_1002(code = "1002"),
    API_DETAIL_CODE_1201(code = "1201"),
    API_DETAIL_CODE_1205(code = "1205"),
    /**
     * "1299" also appears as EPOSSpecialDetailError.CODE_PAYMENT_1299.
     */
    API_DETAIL_CODE_1299(code = "1299"),
    API_DETAIL_CODE_1301(code = "1301"),
    API_DETAIL_CODE_1305(code = "1305"),
    API_DETAIL_CODE_1307(code = "1307"),
    API_DETAIL_CODE_1308(code = "1308"),
    API_DETAIL_CODE_1310(code = "1310"),
    API_DETAIL_CODE_1312(code = "1312"),
    API_DETAIL_CODE_1314(code = "1314"),
    /**
     * "1401" also appears as EPOSSpecialDetailError.CODE_PAYMENT_1401.
     */
    API_DETAIL_CODE_1401(code = "1401"),
    API_DETAIL_CODE_1406(code = "1406"),
    /**
     * "1501" and "1507" are also entries in EPOSLoginDetailCodeError.
     */
    API_DETAIL_CODE_1501(code = "1501"),
    API_DETAIL_CODE_1507(code = "1507"),
    API_DETAIL_CODE_1601(code = "1601"),
    API_DETAIL_CODE_1610(code = "1610"),
    API_DETAIL_CODE_1701(code = "1701"),
    API_DETAIL_CODE_1704(code = "1704"),
    API_DETAIL_CODE_1801(code = "1801"),
    API_DETAIL_CODE_6111(code = "6111"),
    API_DETAIL_CODE_6112(code = "6112"),
    API_DETAIL_CODE_6113(code = "6113"),
    API_DETAIL_CODE_6115(code = "6115"),
    /**
     * valueOf works on names, not codes, so this entry and BAD_PAYMENT_STATUS_DETAIL_CODE_6121
     * stay two distinct constants despite sharing "6121".
     */
    API_DETAIL_CODE_6121(code = "6121"),
    API_DETAIL_CODE_6141(code = "6141"),
    API_DETAIL_CODE_6142(code = "6142"),
    API_DETAIL_CODE_6202(code = "6202"),
    API_DETAIL_CODE_6206(code = "6206"),
    API_DETAIL_CODE_6208(code = "6208"),
    API_DETAIL_CODE_6210(code = "6210"),
    API_DETAIL_CODE_6211(code = "6211"),
    API_DETAIL_CODE_7203(code = "7203"),
    API_DETAIL_CODE_7205(code = "7205"),
    /**
     * Kotlin accepts the trailing comma after the last entry, so new entries can follow it
     * directly.
     */
    API_DETAIL_CODE_7206(code = "7206"),
}
