/*
 * Declares the app-wide session contract: synchronous getters and setters for device UUID, login,
 * biometric and push-launch state, plus Rx Single calls for the startup and login status requests
 * and PublishSubject streams for errors and the scrambled number. Only signatures are given here,
 * so any required call order or shared state belongs to the implementing class.
 */
package app.main

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckSessionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushTapResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse

interface AppSession {
    fun getDeviceUUID(): String

    fun isLoggedIn(): Boolean

    fun getNotificationInfo(): NotificationInfo

    /**
     * Nullable, so callers must handle a missing cover page response.
     */
    fun getPushCoverPageInfo() : PushCoverPageResponse?

    fun setDeviceUUID(deviceId: String)

    /**
     * Calling it with no argument passes true, so clearing the flag needs an explicit false.
     */
    fun setIsOpenFromPush(isOpenFromPush: Boolean = true)

    fun isExistUUID() : Boolean

    fun isBiometricEnabled() : Boolean

    fun isOpenFromPush() : Boolean

    fun setLoginWithBiometricSuccess(isSuccess: Boolean)

    /**
     * Keeps the push or deep link data that started the app. Only the two booleans and the first
     * two values are required; the others are null when the intent lacks them.
     */
    fun saveLoginInfo(
        notificationCode: String,
        notificationId: String,
        deeplinkOpenDiv: String?,
        campaignId: String?,
        coverpageDeeplinkUrl: String?,
        restrictionStartDate: String?,
        isDeeplinkScheme: Boolean,
        isDeepLinkCoverPageDiv: Boolean
    )

    /** True while the first terms of use are not yet agreed. */
    fun isExistSession(): Boolean

    fun isLoginMenuRead(): Boolean

    fun saveJoiningFlag()

    fun finalStartupProcess()

    fun setFromHome(isFromHome: Boolean)

    /**
     * An Observable can emit any number of counts over time, unlike the one-shot Single fetches
     * below.
     */
    fun getPendingCount(): Observable<Int>

    fun getScrambleReceptionNumberDigital(): String

    fun fetchLoginStatus() : Single<LoginStatusAcquisitionResponse>

    fun fetchPushTap() : Single<PushTapResponse>

    fun clearPushState()

    fun fetchCommonInitialProcess() : Single<CommonInitialProcessResponse>

    fun fetchCheckSession() : Single<CheckSessionResponse>

    fun fetchPushCoverPage() : Single<PushCoverPageResponse>

    fun getVersionInfoAcquisition() : Single<VersionInfoAcquisitionResponse>

    fun acquireLoginStatus(): Single<LoginStatusAcquisitionResponse>

    fun clearBiometricSettings()

    /**
     * A PublishSubject only delivers items emitted after subscription, so observers must subscribe
     * before the errors they care about are raised; the same holds for observeScrambledNumber.
     */
    fun observeError(): PublishSubject<ErrorObject>

    fun finishLogin()

    fun observeScrambledNumber(): PublishSubject<String>

    fun resetState()

    fun resetLoginSession()

}
