/*
 * Gives each login option a string code in type; codes repeat, since LOGIN_ID and USE_TOUCH_ID
 * both hold "1".
 */
package jp.co.minetro.epossupportapp.data.model

enum class LoginType(val type: String) {
    AUTO_LOGIN("3"),                 //!< 自動ログイン
    APP_PASS_CODE("2"),              //!< ログインパスコード
    LOGIN_ID("1"),                   //!< アカウントログイン
    USE_TOUCH_ID("1"),               //!< ログイン後、指紋認証設定をする
    NOT_USE_TOUCH_ID("0")            //!< ログイン後、指紋認証設定をしない
}
