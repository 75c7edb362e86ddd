/*
 * App lifecycle event categories, each mapped to the snake_case string that EventCategory.value
 * reports.
 */
package analytics

enum class NativeAppEvent(override val value: String): EventCategory {
    NativeAppInstall("native_app_install"),
    NativeAppUpdate("native_app_update"),
    NativeAppOpen("native_app_open"),
    NativeAppForeground("native_app_foreground"),
    NativeAppBackground("native_app_background"),
    NativeAppRenewVisitorId("native_app_renew_visitor_id"),
}
