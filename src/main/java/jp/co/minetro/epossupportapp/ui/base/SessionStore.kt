/*
 * Contract for session and login state. The id, name and number getters return non-null strings,
 * and the EposNet URL may be null. Saving the optional-update ignore flag returns a Single.
 */
package jp.co.minetro.epossupportapp.ui.base

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.EposNetUrl

interface SessionStore {
    fun getScrambledCustomerNum(): String
    fun getEposNetUrl(): EposNetUrl?
    fun clearSessionId()
    fun deleteLoginDateAndStartupDate()
    fun getSessionId(): String
    fun getCustomerName(): String
    fun getDeviceUUID(): String
    fun saveOptionalUpdateIgnoreFlag(ignoreFlag: Boolean): Single<Unit>
    fun setAutoLoginDivision(value: String)
    fun setBiometricAuthenticationPromotionDisplayFlag(value: Int)
    fun setLoginWithBiometricSuccess(value: Boolean)
    fun setUsingBiometricAuthenticate(value: Boolean)
}
