/*
 * Pairs each quest link kind with the lowercase string that identifies it.
 */
package jp.co.minetro.epossupportapp.data.model

enum class QuestLinkType(val value: String) {
    WEB_VIEW("webview"),
    EXTERNAL_BROWSER("external_browser"),
    INTERNAL("internal"),
    EXTERNAL("external")
}
