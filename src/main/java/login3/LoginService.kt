package login3

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import mc.m_2

/**
 * Login steps. loginResult carries each step's Boolean outcome to observers.
 */
interface LoginService {
    val isPamRequired: Boolean

    val isIdpwWeak: Boolean

    val loginResult: b_2<Boolean>

    /**
     * puzzleData and puzzleAnswer are nullable, so a login can be sent without puzzle values.
     */
    fun loginFirst(
        userId: String,
        password: String,
        puzzleData: String?,
        puzzleAnswer: String?
    ): m_2<LoginFirstResponse>

    fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String) : m_2<SyncDeviceInfoResponse>

    fun updateAfterLogin(isAutoLogin: Boolean) : m_2<UpdateAfterLoginResponse>

    fun clearNotificationSettings()

    fun getPuzzleImageUrl(): String?

}
