package jp.co.minetro.epossupportapp.data.model

/**
 * Webview画面遷移時に開く方向
 */
enum class OpenWebViewDirection {
    TOP,    // 通常の画面遷移
    LEFT,   // 左から開く
    RIGHT,  // 右から開く
    BOTTOM, // 下から開く
}
