/*
 * Declares in-memory first-time-login state: the held login info, its identity fields, a
 * restart-required flag, and lookups of two startup URLs.
 */
package firsttimelogin

import jp.co.minetro.epossupportapp.data.model.FirstLoginUrl
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo

interface FirstTimeLoginStore {
    var firstTimeLoginInfo: FirstTimeLoginInfo
    fun getFirstLoginUrl(): FirstLoginUrl?
    fun getIdentityVerificationUrl(): String?
    fun setUserIdentity(userNetID: String, pamUser: String)
    fun setRestartRequired(restartRequired: Boolean)
    fun isRestartRequired(): Boolean
}
