/*
 * Declares the contract for sending an authentication request and publishing whether
 * authentication is in progress or has succeeded.
 */
package app.auth2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse

interface AuthenticationStore {
    var authenticationConfig: String
    val authenticationState: PublishSubject<Boolean>
    fun requestAuthentication(): Single<WelroVioGetAuthenticationResponse>
}
