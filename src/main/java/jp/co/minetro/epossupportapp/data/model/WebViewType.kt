package jp.co.minetro.epossupportapp.data.model

/**
 * EPOSWebViewActivity に渡す表示の種類 (KEY_WEB_VIEW_TYPE)。TERM_OF_USE_ACCEPT は利用規約の同意画面。
 */
enum class WebViewType {
    TERM_OF_USE_ACCEPT
}
