package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Root

/**
 * WebView 表示サーバ情報 (webview_svid)。アプリはまだ中身を読まない。
 */
@Root(name = "webview_svid", strict = false)
class WebViewDisplayServer
