/*
 * Runs the two first-time-login server calls through LoginRepository. Their arguments come from
 * the held FirstTimeLoginInfo, plus device identifiers from LocalRepository. Both calls push true
 * to loadingSubject on subscribe and false when they finish, fail or are disposed. A successful
 * post-login update also stores the first-login flag and the returned menu list locally. Set the
 * info before either call, otherwise empty strings are sent.
 */
package firsttimelogin

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.FirstTimeLoginInfo
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

class FirstTimeLoginSourceImpl(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository
) : FirstTimeLoginSource {

    /**
     * A PublishSubject replays nothing, so an observer subscribing after a call starts misses its
     * true.
     */
    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private var _firstTimeLoginInfo: FirstTimeLoginInfo? = null
    /**
     * While unset, the getter returns a new default instance on each read without storing it, so
     * changes made to that instance are lost; the calls below read the backing field instead.
     */
    override var firstTimeLoginInfo: FirstTimeLoginInfo
        get() = _firstTimeLoginInfo ?: FirstTimeLoginInfo()
        set(value) {
            _firstTimeLoginInfo = value
        }

    /**
     * Update after login
     */
    override fun updateAfterLogin(autoLogin: Boolean, loginSessionId: String?): Single<UpdateAfterLoginResponse> {
        // A missing customer number or login session ID is sent as an empty string. The biometric
        // division is always NONE_USING.
        return loginRepository.updateAfterLogin(
            _firstTimeLoginInfo?.scramCustNum ?: "",
            EBiometricModifyDiv.NONE_USING.value,
            "1",
            loginSessionId ?: "",
            localRepository.getDeviceUUID(),
            localRepository.getAndroidSecureId(),
            CryptoConfig.userIdEncrypted,
            getLoginType(autoLogin)
        ).doOnSubscribe {
            loadingSubject.onNext(true)
        }
            .doOnSuccess {
                // Only a SUCCESS result code triggers the local saves. Responses with any other
                // code still reach the subscriber unchanged.
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Save first login flag and user menu usage status
                    saveIsFirstLogin()
                    saveUserMenuUsageStatus(it.userMenuList)
                }
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so each true pushed on
                // subscribe is followed by a false.
                loadingSubject.onNext(false)
            }
    }

    private fun getLoginType(autoLogin: Boolean): String {
        return when (autoLogin) {
            true -> LoginType.AUTO_LOGIN.type
            false -> LoginType.LOGIN_ID.type
        }
    }

    /**
     * Init setting
     */
    override fun initSetting(): Single<InitSettingResponse> {
        // Only an idRequiredFlag of exactly "1" takes the variant that also sends userNetID. Any
        // other value, or no info set, takes the personal variant.
        val initSettingUpdate = if (_firstTimeLoginInfo?.idRequiredFlag == "1") {
            loginRepository.initSettingUpdate(
                localRepository.getDeviceUUID(),
                _firstTimeLoginInfo?.sessionId ?: "",
                _firstTimeLoginInfo?.userNetID ?: "",
                _firstTimeLoginInfo?.pamUser ?: "",
                _firstTimeLoginInfo?.firstLoginPointFlag ?: ""
            )
        } else {
            loginRepository.initSettingUpdateForPersonal(
                localRepository.getDeviceUUID(),
                _firstTimeLoginInfo?.sessionId ?: "",
                _firstTimeLoginInfo?.pamUser ?: "",
                _firstTimeLoginInfo?.firstLoginPointFlag ?: ""
            )
        }

        // Loading is signalled on subscribe, not when initSetting builds the Single.
        return initSettingUpdate.doOnSubscribe {
            loadingSubject.onNext(true)
        }
            .doFinally {
                loadingSubject.onNext(false)
            }
    }

    /**
     * Save first login flag
     */
    private fun saveIsFirstLogin() {
        // Read-modify-write keeps the stored status's other fields and changes only
        // firstLoginFlag.
        val loginStatus = localRepository.getLoginStatusAcquisition()
        loginStatus.firstLoginFlag = true
        localRepository.saveLoginStatusAcquisition(loginStatus)
    }

    /**
     * Save user menu usage status
     */
    private fun saveUserMenuUsageStatus(menuList: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(menuList)
    }

}
