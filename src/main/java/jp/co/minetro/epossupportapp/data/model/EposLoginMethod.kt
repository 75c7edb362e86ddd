/*
 * Pairs each login method with an integer code and a string resource naming it for display.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.R

enum class EposLoginMethod(val method:Int,val title:Int) {

    AUTO_LOGIN(3, R.string.loginByAutoLogin),
    LOGIN_ID_PASSWORD(1,R.string.loginByNetId),
    LOGIN_BIOMETRIC(1236,R.string.loginByBiometric),
    LOGIN_PASS_CODE(2,R.string.loginByAppPassCode)
}
