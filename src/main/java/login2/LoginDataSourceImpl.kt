package login2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import mc.m_2
import app.util.DateUtils

class LoginDataSourceImpl(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : LoginDataSource2 {

    /**
     * Single subject shared by updateLoginMethod and loginAppPassCode, so both calls feed the same
     * login state stream.
     */
    private val loginSubject: b_2<Boolean> = b_2.J()

    override fun getLoginStateObservable(): b_2<Boolean> {
        return loginSubject
    }

    override fun updateLoginMethod(): m_2<CertWayUpdateResponse> {
        // Login type is always LOGIN_ID, and the last argument follows the current biometric
        // setting. A missing session id is sent as an empty string, not null.
        return loginRepository.updateLoginMethod(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId ?: "",
            LoginType.LOGIN_ID.type,
            if (localRepository.isUsingBiometricAuthenticate) LoginType.USE_TOUCH_ID.type else LoginType.NOT_USE_TOUCH_ID.type
        )
            .g {
                loginSubject.a(true)
            }
            .e {
                loginSubject.a(false)
            }
    }

    override fun getScrambledCustomerNumber(): String {
        // Empty string instead of null when no scrambled number is stored.
        return localRepository.loginInfo.scrambledCustomerNum ?: ""
    }

    override fun saveLastLoggedInTime() {
        // Stored as a formatted Japan-time string, not a timestamp.
        localRepository.saveLastLoggedInSuccessTime(
            DateUtils.formatCurrentJapanTime()
        )
    }

    override fun loginAppPassCode(
        uuid: String,
        customerNumber: String,
        appPW: String
    ): m_2<LoginAppPWResponse> {
        return loginRepository.loginAppPassCode(uuid, customerNumber, appPW)
            .g {
                loginSubject.a(true)
            }
            .e {
                loginSubject.a(false)
            }
    }

    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    override fun setLoginWithBiometricSuccess(success: Boolean) {
        localRepository.setLoginWithBiometricSuccess(success)
    }
}
