/*
 * Declares the login operations a screen relies on: a loading-state stream, stored settings such
 * as biometric use, app name and web address, input checking, the login request, the post-login
 * update and the auto-login choice.
 */
package app.login2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginEposNetIdReponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

interface LoginDataSource2 {
    fun getLoginStatus() : PublishSubject<Boolean>

    fun isUsingBiometricAuthenticate() : Boolean

    fun getAppName(): String?

    fun getEposNetUrl(): EposNetUrl?

    fun isInputValid(id: String, password: String): Boolean

    fun updateAfterLogin(): Single<UpdateAfterLoginResponse>

    fun loginEposNet(userId: String, password: String): Single<LoginEposNetIdReponse>

    fun setAutoLogin(autoLogin: Boolean)

}
