package app.auth2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import mc.m_2

class AuthenticationStoreImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : AuthenticationStore {
    private val authenticationSubject = b_2.J<Boolean>()

    override val authenticationState: b_2<Boolean>
        get() = authenticationSubject

    private var _authenticationConfig: String = ""

    override var authenticationConfig: String
        get() = _authenticationConfig
        set(value) {
            _authenticationConfig = value
        }

    override fun requestAuthentication(): m_2<WelroVioGetAuthenticationResponse> {
        val uuid = localRepository.getDeviceUUID()
        // A missing session id or customer number is sent as an empty string rather than failing.
        val sessionId = localRepository.loginInfo.sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.loginInfo.scrambledCustomerNum.orEmpty()

        return eposRepository.setAuthentication(
            scrambledCustomerNum,
            authenticationConfig,
            uuid,
            sessionId
        )
            .g {
                onAuthenticationSubscribed(it)
            }
            .h {
                onAuthenticationResponse(it)
            }
            .e {
                onAuthenticationEnded()
            }
    }

    /**
     * authenticationSubject.a gets true here, the success check from the response, and false from
     * onAuthenticationEnded.
     */
    private fun onAuthenticationSubscribed(disposable: pc.b_2) {
        authenticationSubject.a(true)
    }

    private fun onAuthenticationResponse(response: WelroVioGetAuthenticationResponse) {
        val result = response.resultCode
        // Any resultCode containing the success code saves the finish flag and the session. Only
        // an exact match makes the state below true.
        if (result?.contains(ApiResultStatus.SUCCESS.code) == true) {
            localRepository.getCommonInfo().apply {
                this.homeScreenInfo?.welroVioFinishFlag = "1"
            }.run {
                // The new session id is saved before the common info, and only when the response
                // carries one.
                response.loginSessionId?.let { sessionId ->
                    localRepository.saveSessionId(sessionId)
                }
                localRepository.saveCommonInfo(this)
            }
        }
        authenticationSubject.a(result == ApiResultStatus.SUCCESS.code)
    }

    private fun onAuthenticationEnded() {
        authenticationSubject.a(false)
    }

    companion object
}
