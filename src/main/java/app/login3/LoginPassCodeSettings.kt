package app.login3

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import mc.m_2

internal interface LoginPassCodeSettings {

    val isBiometricEnabled: Boolean

    val resultSubject: b_2<Boolean>

    /**
     * All five arguments are strings, so passing them in the wrong order still compiles.
     */
    fun loginPassCodeMethodSetting(
        uuid: String,
        loginSessionId: String,
        loginWayDiv: String,
        appPW: String,
        touchIdFlag: String
    ): m_2<CertWayUpdateResponse>

    fun saveSessionId(sessionId: String)
}
