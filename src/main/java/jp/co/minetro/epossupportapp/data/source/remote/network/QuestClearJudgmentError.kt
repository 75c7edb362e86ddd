/*
 * Holds a single detail error code, 5043, as a string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 * API共通詳細エラーコードEnum
 */
enum class QuestClearJudgmentError(val code: String) {
    API_DETAIL_CODE_5043("5043")
}
