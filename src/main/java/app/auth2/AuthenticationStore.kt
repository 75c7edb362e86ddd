package app.auth2

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import mc.m_2

interface AuthenticationStore {
    /**
     * AuthenticationStoreImpl sends this value in each authentication request.
     */
    var authenticationConfig: String
    val authenticationState: b_2<Boolean>
    fun requestAuthentication(): m_2<WelroVioGetAuthenticationResponse>
}
