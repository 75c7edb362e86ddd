/*
 * Picks which close icon the WebView toolbar shows: close, back, or none.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * WebViewツールバーの閉じるアイコンの種類
 *
 */
enum class EWebViewToolbarIconClose {
    CLOSE,
    BACK,
    NONE
}
