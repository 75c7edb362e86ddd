/*
 * Forwards every SessionStore call to LocalRepository. It turns a nullable session id, scrambled
 * customer number and customer name into empty strings, so those getters never return null.
 */
package jp.co.minetro.epossupportapp.ui.base

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class SessionStoreImpl constructor(
    private val localRepository: LocalRepository,
) : SessionStore {

    /**
     * Empty string when no scrambled customer number is stored.
     */
    override fun getScrambledCustomerNum(): String =
        localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

    /**
     * Null when the startup data has no generalMaster, or that master has no eposNetUrl.
     */
    override fun getEposNetUrl(): EposNetUrl? =
        localRepository.getCommonStartupData().generalMaster?.eposNetUrl

    /**
     * Clearing saves an empty string as the session id rather than a null.
     */
    override fun clearSessionId() = localRepository.saveSessionId("")

    override fun deleteLoginDateAndStartupDate() =
        localRepository.deleteLoginDateAndStartupDate()

    override fun getSessionId(): String =
        localRepository.getLoginInfo().sessionId.orEmpty()

    override fun getCustomerName(): String = localRepository.getCustomerName().orEmpty()

    override fun getDeviceUUID(): String = localRepository.getDeviceUUID()

    /**
     * Returns the repository's Single as is, so the caller decides when to subscribe and how to
     * handle errors.
     */
    override fun saveOptionalUpdateIgnoreFlag(ignoreFlag: Boolean): Single<Unit> {
        return localRepository.saveOptionalUpdateIgnoreFlag(ignoreFlag)
    }

    override fun setAutoLoginDivision(value: String) =
        localRepository.setAutoLoginDivision(value)

    override fun setBiometricAuthenticationPromotionDisplayFlag(value: Int) =
        localRepository.setBiometricAuthenticationPromotionDisplayFlag(value)

    override fun setLoginWithBiometricSuccess(value: Boolean) =
        localRepository.setLoginWithBiometricSuccess(value)

    override fun setUsingBiometricAuthenticate(value: Boolean) =
        localRepository.setUsingBiometricAuthenticate(value)
}
