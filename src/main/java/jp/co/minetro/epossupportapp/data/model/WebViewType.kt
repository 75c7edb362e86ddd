package jp.co.minetro.epossupportapp.data.model

/**
 * EPOSWebViewActivity に渡す表示の種類 (KEY_WEB_VIEW_TYPE)。TERM_OF_USE_ACCEPT は利用規約の同意画面。
 * argument: the URL the type opens, when it has one.
 */
enum class WebViewType(val argument: String? = null) {
    TERM_OF_USE_ACCEPT
}
