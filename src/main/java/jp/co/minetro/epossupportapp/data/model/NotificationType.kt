/*
 * Maps each notification destination to the two-digit string code held in value.
 */
package jp.co.minetro.epossupportapp.data.model

enum class NotificationType(val value: String) {
    PAYMENT_INQUIRY_TOP("01"),
    PAYMENT_INQUIRY_TOP_MEYASU("02"),
    HOME_COVER_PAGE("03"),
    HOME_GOLD_INVITATION("04"),
    HOME_PLATINUM_INVITATION("05"),
    NOTIFICATION_LIST("06"),
    HOME_WEBVIEW("07")
}
