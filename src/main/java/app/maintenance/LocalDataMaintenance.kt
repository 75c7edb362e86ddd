/*
 * Implements DataMaintenance by passing every call straight to LocalRepository and holding no
 * state of its own, so each effect lasts only as long as the repository keeps it.
 */
package app.maintenance

import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class LocalDataMaintenance(private val repository: LocalRepository) : DataMaintenance {

    override fun setLoginWithBiometricSuccess(loginWithBiometricSuccess: Boolean) {
        repository.setLoginWithBiometricSuccess(loginWithBiometricSuccess)
    }

    override fun clearLoginAndStartupTimes() {
        // Overwrites both saved times with an empty string instead of removing them;
        // deleteLoginDateAndStartupDate is the separate repository call that removes them.
        repository.saveLastLoggedInSuccessTime("")
        repository.saveLastStartUpSuccessTime("")
    }

    override fun deleteLoginDateAndStartupDate() = repository.deleteLoginDateAndStartupDate()

    override val eposNetUrl: EposNetUrl?
        get() {
            // Yields null when the startup data, its general master or the URL itself is missing.
            return repository.commonStartupData?.generalMaster?.eposNetUrl
        }

    override fun clearAllDataInApp() {
        repository.clearAllDataInApp()
    }

    override fun setAutoLoginDivision(value: String) {
        repository.setAutoLoginDivision(value)
    }
}
