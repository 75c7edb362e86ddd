/*
 * Holds the four detail error codes 1701 to 1704 as strings, one per constant.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 *  引き継ぎAPI独自の詳細エラーコードEnum
 */
enum class JoinLoginDetailError(val code: String) {
    API_DETAIL_CODE_1701("1701"),
    API_DETAIL_CODE_1702("1702"),
    API_DETAIL_CODE_1703("1703"),
    API_DETAIL_CODE_1704("1704")
}
