/*
 * Maps each menu item kind to a fixed string value, and this enum defines no lookup from a string
 * back to a constant.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuItemType(val value: String) {
    STATIC("static"),
    NATIVE("native"),
    EXTERNAL_BROWSER("external-browser"),
    WEB_VIEW("webview-yesfooter"),
    WEB_VIEW_NO_FOOTER("webview-nofooter"),
    WEB_VIEW_EPOSNET("webview-yesfooter-eposnet"),
    WEB_VIEW_NO_FOOTER_EPOSNET("webview-nofooter-eposnet"),
    EXTERNAL_APP("external-app")
}
