/*
 * Navigation styles a screen can declare; the constants carry no data or behaviour.
 */
package jp.co.minetro.epossupportapp.ui.base

enum class NavigationType {
    ARROW_LEFT,
    CLOSE,
    NONE,
    WEB_VIEW,
    ACTIVITY_ARROW,
    ACTIVITY_CLOSE,
    PINCH_CLEAR_DIALOG,
    USAGE_STATEMENT,
    TARGET_ALERT,
    EPO_HOME_DETAIL,
    APP_SETTING,
}
