package app.login

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import mc.m_2

/**
 * In LoginDataSourceImpl, loginFirst, requestSecurityCode and updateAfterLogin pass true or false
 * to the object that observeLoginState returns.
 */
interface LoginDataSource2 {
    fun setAutoLoginDivision(value: String)

    fun loginFirst(uuid: String, userId: String, password: String, cvv2: String): m_2<LoginFirstResponse>

    fun requestSecurityCode(uuid: String, loginSessionId: String, cvv2: String): m_2<SecurityCodeResponse>

    fun saveLoginResult(response: LoginFirstResponse)

    /**
     * LoginDataSourceImpl returns the same order of the digits 0-9 on every call.
     */
    fun getShuffledNumbers(): List<Int>

    fun clearNotificationSettings()

    fun updateAfterLogin(isAutoLogin: Boolean): m_2<UpdateAfterLoginResponse>

    fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String): m_2<SyncDeviceInfoResponse>

    fun observeLoginState(): b_2<Boolean>
}
