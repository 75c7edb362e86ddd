/*
 * Holds nine detail error codes as strings, each matching the digits its constant name ends with;
 * 5044 sits apart from the 62xx group.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 * API共通詳細エラーコードEnum
 */
enum class InvoiceDetailErrorCode(val code: String) {
    API_DETAIL_CODE_6201("6201"),
    API_DETAIL_CODE_6202("6202"),
    API_DETAIL_CODE_6203("6203"),
    API_DETAIL_CODE_6207("6207"),
    API_DETAIL_CODE_6208("6208"),
    API_DETAIL_CODE_6209("6209"),
    API_DETAIL_CODE_6210("6210"),
    API_DETAIL_CODE_6211("6211"),
    API_DETAIL_CODE_5044("5044")
}
