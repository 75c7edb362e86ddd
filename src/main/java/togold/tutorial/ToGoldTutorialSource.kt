/*
 * Declares the values a tutorial screen reads: session, login, device and URL values, and the
 * biometric-login result.
 */
package togold.tutorial

import jp.co.minetro.epossupportapp.data.model.ToGoldTutorial

interface ToGoldTutorialSource {
    fun getSessionId3(): String?
    fun getAutoLoginDivision(): String?
    fun getDeviceUUID(): String?
    fun getUrl(): ToGoldTutorial?
    fun getEposwebviewSvid(): String?
    fun getTutorialUrl(): String?
    fun isLoginWithBiometricSuccess(): Boolean
}
