package login2

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import mc.m_2

interface LoginDataSource2 {
    /**
     * One shared instance in LoginDataSourceImpl, fed by both updateLoginMethod and
     * loginAppPassCode.
     */
    fun getLoginStateObservable(): b_2<Boolean>

    fun updateLoginMethod(): m_2<CertWayUpdateResponse>

    /**
     * Never null; an empty string when nothing is stored.
     */
    fun getScrambledCustomerNumber(): String

    fun saveLastLoggedInTime()

    fun loginAppPassCode(
        uuid: String,
        customerNumber: String,
        appPW: String
    ): m_2<LoginAppPWResponse>

    fun saveSessionId(sessionId: String)

    fun setLoginWithBiometricSuccess(success: Boolean)
}
