package app.login4

import dn.f_2
import fd.b_2
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import mc.m_2

/**
 * Session, registration, notification and biometric state behind one interface.
 */
interface SessionState {
    fun isLoggedIn(): Boolean
    /**
     * Tokens may be null here, but setters and saveCredentials accept only non-null values.
     */
    fun getAccessToken(): String?
    fun getRefreshToken(): String?
    fun setAccessToken(accessToken: String)
    fun setLoginId(loginId: String)
    fun saveCredentials(loginId: String, accessToken: String, refreshToken: String)
    fun clearSession()

    fun isPriteRixRegistered(): Boolean
    fun setRegistrationComplete(complete: Boolean)
    fun isRegistrationComplete(): Boolean
    fun isTermsAccepted(): Boolean

    fun isFirstLaunch(): Boolean
    fun setFirstLaunch(isFirstLaunch: Boolean)
    fun isNotificationEnabled(): Boolean
    fun setNotificationEnabled(enabled: Boolean)
    fun saveNotification(loginId: String, deviceToken: String, notificationInfo: NotificationInfo)
    fun getNotificationInfo(): NotificationInfo

    fun isUsingBiometricAuthenticate(): Boolean
    fun setUsingBiometricAuthenticate(status: Boolean)
    fun resetBiometricSettings()

    /**
     * Nullable: callers must handle absent error data.
     */
    fun getCommonErrorData(): CommonErrorData?

    fun isBiometricEnabled(): Boolean
    fun isLoginWithBiometricSuccess(): Boolean
    fun setLoginWithBiometricSuccess(success: Boolean)
    fun getTimeAuthenticBiometric(): Int
    /**
     * The parameter is an Int, so millisecond values must fit in Int range.
     */
    fun saveTimeAuthenticBiometric(timeMillis: Int)

    fun getCommonInitialProcessObservable(): m_2<CommonInitialProcessResponse>
    fun getPostLogRecordObservable(requestLabel: String): m_2<PostLogRecordResponse>
    fun getPushCoverPageObservable(): m_2<PushCoverPageResponse>

    /**
     * Nullable, unlike getNotificationInfo; callers must handle absent cover page info.
     */
    fun getPushCoverPageInfo(): PushCoverPageResponse?

    fun saveCommonInitialProcessResponse(response: CommonInitialProcessResponse)

    fun getLoginStateObservable(): b_2<Boolean>

    fun setSessionCallback(sessionCallback: f_2)
}
