/*
 * Declares the login screen contract: fetching the certification method and captcha image, the
 * first login, post-login updates, device sync and join status, plus local reads of startup URLs
 * and flags. In the implementation, fetchPreLoginCertWay has to run before loginFirst and
 * isLoginInputValid, because both depend on the method it records. saveLoginSession has to run
 * before updateAfterLogin, which reads the stored session.
 */
package login

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertImgResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertWayResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

/**
 * Login screen operations. In LoginInteractor, each Single returned here also drives the loading flag
 * published through loginStatusSubject.
 */
interface LoginApi {

    /**
     * In LoginInteractor this reads a flag that only setLoading writes, not the values emitted on
     * loginStatusSubject.
     */
    fun isLoading(): Boolean

    /**
     * Carries loading on/off values; a PublishSubject replays nothing, so an observer sees only
     * values emitted after it subscribes.
     */
    val loginStatusSubject: PublishSubject<Boolean>

    /**
     * A null argument is stored as false.
     */
    fun setLoading(boolean: Boolean?)

    fun fetchPreLoginCertWay(): Single<PreLoginCertWayResponse>

    fun fetchPreLoginCertImage(): Single<PreLoginCertImgResponse>

    fun loginFirst(userId: String, password: String, imageChar: String): Single<LoginFirstResponse>

    fun setAutoLogin(isAutoLogin: Boolean)

    fun getAppName(): String?

    fun getEposNetUrl(): EposNetUrl?

    fun syncDeviceInfo(deviceToken: String, scrambledCustNum: String): Single<SyncDeviceInfoResponse>

    fun fetchTemporaryId(): Single<EposNetTemporaryIdResponse>

    fun isJoining(): Boolean

    fun isLoginInputValid(id: String, password: String, code: String): Boolean

    fun saveCommonErrorData(commonErrorData: CommonErrorData)

    fun saveLoginSession(userIdEncrypted: String?, passwordEncrypted: String?, customerName: String?)

    fun isOrganic(): Boolean

    fun buildNonOrganicJoinUrl(): String?

    fun getSpecialGiftUrl(): String?

    fun disableNotifications()

    fun settingLoginStatus(): Single<SettingLoginStatusResponse>

    fun updateAfterLogin(): Single<UpdateAfterLoginResponse>

}
