/*
 * Holds ten detail error codes as strings, grouped by their first three digits (614 to 618); each
 * constant name ends with its code.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 * ピンチクリアAPI詳細エラーコードEnum
 */
enum class TalveTorDetailError(val code: String) {
    API_DETAIL_CODE_6141("6141"),
    API_DETAIL_CODE_6142("6142"),
    API_DETAIL_CODE_6151("6151"),
    API_DETAIL_CODE_6161("6161"),
    API_DETAIL_CODE_6162("6162"),
    API_DETAIL_CODE_6171("6171"),
    API_DETAIL_CODE_6172("6172"),
    API_DETAIL_CODE_6181("6181"),
    API_DETAIL_CODE_6182("6182"),
    API_DETAIL_CODE_6183("6183")
}
