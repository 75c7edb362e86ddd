/*
 * Holds detail codes as strings with leading zeros kept. The codes 1501 to 1522 run in order, and
 * the rest follow no numeric order. "0201", "0202", "1501" and "1507" also appear in
 * EPOSCommonDetailError, so one code string can match entries in both enums.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

//ログイン関連

enum class EPOSLoginDetailCodeError(val code : String) {

    API_DETAIL_CODE_1501(code = "1501"),
    API_DETAIL_CODE_1502(code = "1502"),
    API_DETAIL_CODE_1503(code = "1503"),
    API_DETAIL_CODE_1504(code = "1504"),
    API_DETAIL_CODE_1505(code = "1505"),
    API_DETAIL_CODE_1506(code = "1506"),
    API_DETAIL_CODE_1507(code = "1507"),
    API_DETAIL_CODE_1508(code = "1508"),
    API_DETAIL_CODE_1509(code = "1509"),
    API_DETAIL_CODE_1510(code = "1510"),
    API_DETAIL_CODE_1511(code = "1511"),
    API_DETAIL_CODE_1512(code = "1512"),
    API_DETAIL_CODE_1513(code = "1513"),
    API_DETAIL_CODE_1514(code = "1514"),
    API_DETAIL_CODE_1515(code = "1515"),
    API_DETAIL_CODE_1516(code = "1516"),
    API_DETAIL_CODE_1517(code = "1517"),
    API_DETAIL_CODE_1518(code = "1518"),
    API_DETAIL_CODE_1519(code = "1519"),
    API_DETAIL_CODE_1520(code = "1520"),
    API_DETAIL_CODE_1521(code = "1521"),
    API_DETAIL_CODE_1522(code = "1522"),
    /**
     * "7002" sits between the 15xx run and the 0xxx codes; ordinal follows this declaration order.
     */
    API_DETAIL_CODE_7002(code = "7002"),
    API_DETAIL_CODE_0107(code = "0107"),
    API_DETAIL_CODE_0208(code = "0208"),
    API_DETAIL_CODE_6101(code = "6101"),
    /**
     * "0101" comes after "0107" and "6101", so sorting by code differs from values() order.
     */
    API_DETAIL_CODE_0101(code = "0101"),
    API_DETAIL_CODE_0103(code = "0103"),
    API_DETAIL_CODE_0104(code = "0104"),
    API_DETAIL_CODE_0105(code = "0105"),
    API_DETAIL_CODE_0106(code = "0106"),
    API_DETAIL_CODE_0108(code = "0108"),
    API_DETAIL_CODE_0201(code = "0201"),
    API_DETAIL_CODE_0202(code = "0202"),
    API_DETAIL_CODE_0203(code = "0203"),
    API_DETAIL_CODE_0204(code = "0204"),
    API_DETAIL_CODE_0207(code = "0207")
}
