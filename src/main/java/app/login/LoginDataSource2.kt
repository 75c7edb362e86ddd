/*
 * Declares the login operations that LoginDataSourceImpl implements: a first login with
 * credentials and CVV2, a security-code step, saving results, a post-login update, device sync, a
 * notification reset and a shuffled digit list.
 */
package app.login

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

interface LoginDataSource2 {
    fun setAutoLoginDivision(value: String)

    fun loginFirst(uuid: String, userId: String, password: String, cvv2: String): Single<LoginFirstResponse>

    fun requestSecurityCode(uuid: String, loginSessionId: String, cvv2: String): Single<SecurityCodeResponse>

    fun saveLoginResult(response: LoginFirstResponse)

    fun getShuffledNumbers(): List<Int>

    fun clearNotificationSettings()

    fun updateAfterLogin(isAutoLogin: Boolean): Single<UpdateAfterLoginResponse>

    fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String): Single<SyncDeviceInfoResponse>

    /**
     * Returns the subject itself rather than an Observable, so holders can emit into it as well as
     * subscribe.
     */
    fun observeLoginState(): PublishSubject<Boolean>
}
