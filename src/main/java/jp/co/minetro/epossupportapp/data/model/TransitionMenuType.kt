/*
 * Enumerates menu transition button types, each carrying a lowercase string value that identifies
 * it.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 *  メニュー遷移ボタン
 */
enum class TransitionMenuType(
    val value: String
) {
    OTHER(value = "other"),

    TUTORIAL(value = "tutorial"),

    NORMAL(value = "normal"),

    USER_GUIDE(value = "user_guide"),

    QUEST_DETAIL(value = "quest_detail")
}
