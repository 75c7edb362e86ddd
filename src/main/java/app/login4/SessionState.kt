/*
 * Declares the contract for session and login state: the signed-in user's identity, login and
 * auto-login flags, biometric settings and lock timing, saved credentials, notification and push
 * cover page data, and Rx sources for loading progress and server calls.
 */
package app.login4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse

interface SessionState {
    /**
     * Being a PublishSubject, it replays nothing, so subscribers see only progress values emitted
     * after they subscribe.
     */
    fun getLoadingProgressObservable(): PublishSubject<Boolean>
    fun isLoadCoverPage(): Boolean
    fun setTimeAuthenticFailed(time: LocalDateTime)
    fun isLaunchBiometricSetting(): Boolean
    fun setSucessLogin(isSuccess: Boolean)
    fun isBiometricLockTimePassed(): Boolean
    fun getNotificationInfo(): NotificationInfo?
    fun getCommonErrorData(): CommonErrorData
    fun getPushCoverPageInfo(): PushCoverPageResponse?
    fun getTimeAuthenticBiometric(): Int
    /**
     * A Single delivers one response or one error per subscription; getCommonInitObservable and
     * getPostLog follow the same shape.
     */
    fun getPushCoverPageObservable(): Single<PushCoverPageResponse>
    fun isNotifDiv18(): Boolean
    fun isUsingBiometricAuthenticate(): Boolean
    fun setProcessingType(type: String)
    fun getCommonInitObservable(): Single<CommonInitialProcessResponse>
    fun setAutoLoginDivision(autoDiv: String)
    fun isAutoLoginEnabled(): Boolean
    fun isFirstLogin(): Boolean
    fun getScrambledCustomerNum(): String
    fun updateCommonInfo(commonInitialProcessResponse: CommonInitialProcessResponse)
    fun getSessionId(): String
    fun cancelLogin()
    /**
     * Every argument is nullable, so implementations must handle a missing session id, customer
     * number or name.
     */
    fun setUserInSession(sessionId: String?, scrambledCustomerNum: String?, customerName: String?)
    fun saveTimeAuthenticBiometric(time: Int)
    fun setLoginWithBiometricSuccess(isSuccess: Boolean)
    fun setUsingBiometricAuthenticate(isEnabled: Boolean)
    fun setLoginSuccess(isSuccess: Boolean)
    fun saveLoginInfo()
    fun isNoneAutoLogin(): Boolean
    fun setRegisterCardSuccess(isSuccess: Boolean)
    fun isRegisterCardSuccess(): Boolean
    /**
     * Only the notification info may be null; notifDiv and pushId are required strings.
     */
    fun saveNotificationInfo(notifDiv: String, pushId: String, notificationInfo: NotificationInfo?)
    fun getPostLog(apiId: String): Single<PostLogRecordResponse>

    fun isLoggedIn(): Boolean
    fun getLoginId(): String
    fun getAccountIdValue(): String
    fun clearBiometricSettings()
    fun canAuthenticateBiometric(): Boolean
    fun setLoginProcessing(isProcessing: Boolean)

    fun isBiometricSettingDialogShown(): Boolean
    fun setBiometricSettingDialogShown(isShown: Boolean)
    fun hasLoginInfo(): Boolean
    fun isTutorialCompleted(): Boolean
    fun saveLoginId(loginId: String)
    /**
     * Takes the login id with both secrets, while saveLoginId stores the id alone.
     */
    fun saveCredentials(loginId: String, passCode: String, loginPass: String)
    fun setFromPush(isFromPush: Boolean)
}
