/*
 * Defines the automatic login contract: the login and post-login update requests as Singles, a
 * Boolean result stream, and flags that decide whether a pending auto login still goes through
 * biometrics.
 */
package autologin

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

/** 自動ログイン */
interface AutoLoginHandler {

    fun getResultSubject(): PublishSubject<Boolean>

    fun autoLogin(): Single<LoginAutoResponse>

    fun setSkipBiometric(skipBiometric: Boolean)

    fun clearAllDataInApp()

    fun deleteLoginDateAndStartupDate()

    fun updateAfterLogin(): Single<UpdateAfterLoginResponse>

    fun isAutoLoginPending(): Boolean

    fun setLoginWithBiometricSuccess(isSuccess: Boolean)

    fun setUsingBiometricAuthenticate(usingBio: Boolean)

}
