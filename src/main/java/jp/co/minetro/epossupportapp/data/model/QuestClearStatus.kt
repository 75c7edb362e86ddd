/*
 * Two completion states a quest can be in, each paired with its lowercase string value.
 */
package jp.co.minetro.epossupportapp.data.model

// クエストクリアステータス
enum class QuestClearStatus(val value: String) {

    UNCLEARED("uncleared"), // 未クリア
    CLEARED("cleared")      // クリア済み
}
