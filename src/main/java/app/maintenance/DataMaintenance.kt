/*
 * Declares upkeep on stored app state: the biometric success flag, login and startup times, the
 * auto-login division, and clearing all data.
 */
package app.maintenance

import jp.co.minetro.epossupportapp.data.model.EposNetUrl

interface DataMaintenance {
    fun setLoginWithBiometricSuccess(loginWithBiometricSuccess: Boolean)

    fun clearLoginAndStartupTimes()

    fun deleteLoginDateAndStartupDate()

    val eposNetUrl: EposNetUrl?

    fun clearAllDataInApp()

    fun setAutoLoginDivision(value: String)
}
