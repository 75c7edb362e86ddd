package app.main

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckSessionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushTapResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse
import mc.g_2
import mc.m_2

interface AppSession {
    fun getDeviceUUID(): String

    fun isLoggedIn(): Boolean

    fun getNotificationInfo(): NotificationInfo

    fun getPushCoverPageInfo() : PushCoverPageResponse

    fun setDeviceUUID(deviceId: String)

    /**
     * Called with no argument, this marks the session as opened from a push notification.
     */
    fun setIsOpenFromPush(isOpenFromPush: Boolean = true)

    fun isExistUUID() : Boolean

    fun isBiometricEnabled() : Boolean

    fun isOpenFromPush() : Boolean

    fun setLoginWithBiometricSuccess(isSuccess: Boolean)

    /**
     * loginPwd is the only value here that may be null. Every other login field must be given as a
     * non-null string or flag.
     */
    fun saveLoginInfo(
        customerNo: String,
        deviceId: String,
        loginPwd: String?,
        secureToken: String,
        loginDate: String,
        sessionId: String,
        autoLogin: Boolean,
        loginWithBiometric: Boolean
    )

    fun getPendingCount(): g_2<Int>

    fun getScrambleReceptionNumberDigital(): String

    fun fetchLoginStatus() : m_2<LoginStatusAcquisitionResponse>

    fun fetchPushTap() : m_2<PushTapResponse>

    fun clearPushState()

    fun fetchCommonInitialProcess() : m_2<CommonInitialProcessResponse>

    fun fetchCheckSession() : m_2<CheckSessionResponse>

    fun fetchPushCoverPage() : m_2<PushCoverPageResponse>

    fun getVersionInfoAcquisition() : m_2<VersionInfoAcquisitionResponse>

    fun acquireLoginStatus(): m_2<LoginStatusAcquisitionResponse>

    fun clearBiometricSettings()

    fun observeError(): b_2<ErrorObject>

    fun finishLogin()

    fun observeScrambledNumber(): b_2<String>

    fun resetState()

    fun resetLoginSession()

}
