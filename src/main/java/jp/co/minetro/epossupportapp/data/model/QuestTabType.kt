/*
 * Lists the quest tabs, each carrying a lowercase string key.
 */
package jp.co.minetro.epossupportapp.data.model

enum class QuestTabType(val type: String) {
    /** 全てのクエスト */
    ALL("all"),
    /** チャレンジ中のクエスト */
    CHALLENGE("challenge"),
    /** クリア済みのクエスト */
    CLEARED("cleared")

}
