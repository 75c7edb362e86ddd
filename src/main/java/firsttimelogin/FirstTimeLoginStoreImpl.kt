/*
 * Holds first-time-login state in memory and reads the first-login and identity-verification URLs
 * from LocalRepository's common startup data. A URL lookup returns null when any level of that
 * data is missing. Nothing here is persisted: the info starts unset and the restart flag starts
 * false.
 */
package firsttimelogin

import jp.co.minetro.epossupportapp.data.model.FirstLoginUrl
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class FirstTimeLoginStoreImpl(
    private val localRepository: LocalRepository
) : FirstTimeLoginStore {

    private var _firstTimeLoginInfo: FirstTimeLoginInfo? = null

    override var firstTimeLoginInfo: FirstTimeLoginInfo
        get() = _firstTimeLoginInfo ?: FirstTimeLoginInfo()
        set(value) {
            _firstTimeLoginInfo = value
        }

    override fun getFirstLoginUrl(): FirstLoginUrl? {
        return localRepository.getCommonStartupData().generalMenuMaster?.firstLogin?.firstLoginUrl
    }

    override fun getIdentityVerificationUrl(): String? {
        return localRepository.getCommonStartupData().generalMaster?.login?.identityVerificationUrl?.readValue
    }

    override fun setUserIdentity(userNetID: String, pamUser: String) {
        // Writes only into an info already set. Before that, both values are dropped, because the
        // getter's default instance is never stored.
        _firstTimeLoginInfo?.pamUser = pamUser
        _firstTimeLoginInfo?.userNetID = userNetID
    }

    private var _restartRequired: Boolean = false
    override fun isRestartRequired(): Boolean {
        return this._restartRequired
    }

    override fun setRestartRequired(restartRequired: Boolean) {
        this._restartRequired = restartRequired
    }
}
