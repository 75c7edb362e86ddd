package app.login3

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import mc.m_2

/**
 * ログイン パスコード設定のドメイン機能
 */
internal class LoginPassCodeSettingsImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : LoginPassCodeSettings {

    override val resultSubject: b_2<Boolean> = b_2.J()

    /**
     * Evaluated on every access, so a change saved in localRepository shows without recreating
     * this object.
     */
    override val isBiometricEnabled: Boolean get() = localRepository.isUsingBiometricAuthenticate()

    /**
     * No validation here; empty or malformed strings reach loginRepository as given.
     */
    override fun loginPassCodeMethodSetting(
        uuid: String,
        loginSessionId: String,
        loginWayDiv: String,
        appPW: String,
        touchIdFlag: String
    ): m_2<CertWayUpdateResponse> = loginRepository.loginPassCodeMethodSetting(
        uuid,
        loginSessionId,
        loginWayDiv,
        appPW,
        touchIdFlag
    ).g {
        resultSubject.a(true)
    }.e {
        resultSubject.a(false)
    }

    /**
     * Only stores the id; it is not fed into later loginPassCodeMethodSetting calls.
     */
    override fun saveSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }
}
