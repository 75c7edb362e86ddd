package app.userguide

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.UserGuideType
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse
import mc.m_2

interface LoginSession {
    val isUsingBiometricAuthenticate: Boolean
    val commonStartupData: CommonStartupData
    val loginStateChanges: b_2<Boolean>
    /**
     * requestLogout takes a non-null id, so a null sessionId has to be dealt with before logging
     * out.
     */
    val sessionId: String?
    val autoLoginDivision: String?

    fun requestLogout(sessionId: String, deviceUUID: String): m_2<LogoutResponse>
    fun getUserGuideTypes(): List<UserGuideType>
    fun logout()
}
