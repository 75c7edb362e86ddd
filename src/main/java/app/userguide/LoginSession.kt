/*
 * Declares what the user guide screen needs from the login session: biometric and auto-login
 * settings, startup data, a subject streaming login state, the user guide rows, and server and
 * local logout calls.
 */
package app.userguide

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.UserGuideType
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse

interface LoginSession {
    fun isUsingBiometricAuthenticate(): Boolean
    fun getCommonStartupData(): CommonStartupData?
    fun getLoginStateChanges(): PublishSubject<Boolean>
    fun getCardDesignDiv(): String?
    fun getAutoLoginDivision(): String?

    fun requestLogout(uuid: String, sessionId: String): Single<LogoutResponse>
    fun getUserGuideTypes(): List<UserGuideType>
    fun logout()
}
