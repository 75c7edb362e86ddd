/*
 * Holds a single detail error code, 5041, as a string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

/**
 * 進行状態報告API独自の詳細エラーコードEnum
 */
enum class SceneCompleteErrorCode(val code: String) {
    API_DETAIL_CODE_5041("5041"),
}
