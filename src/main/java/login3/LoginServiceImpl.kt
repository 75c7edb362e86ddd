/*
 * Runs the login steps against LoginRepository and reads device and login data from
 * LocalRepository. Each successful loginFirst stores its response in loginFirstResponse, and the
 * two flag getters read that cached response. loginFirst and updateAfterLogin push outcomes to
 * loginResult. After a successful post-login update, updateAfterLogin writes the first-login flag
 * and the menu statuses to local storage.
 */
package login3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import app.util.CryptoConfig

class LoginServiceImpl(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : LoginService {

    override val loginResult: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * True only when a response is cached and its flag is exactly "1". With no response yet, the
     * null-safe call yields null, and null == "1" is false.
     */
    override val isPamRequired: Boolean get() = loginFirstResponse?.pamRequiredFlg == "1"
    /**
     * Any value other than "0" counts as weak, including a null field or no cached response. So
     * this reads true until a loginFirst succeeds with "0".
     */
    override val isIdpwWeak: Boolean get() = loginFirstResponse?.idpwWeaknessKbn != "0"
    override fun getPuzzleImageUrl(): String? = localRepository.getCommonStartupData().generalMaster?.login?.puzzleImageUrl?.readValue

    /**
     * Set on every successful loginFirst and never reset on error, so after a failed attempt the
     * flags still reflect the previous response.
     */
    private var loginFirstResponse: LoginFirstResponse? = null

    override fun loginFirst(
        userId: String,
        password: String,
        puzzleData: String?,
        puzzleAnswer: String?
    ): Single<LoginFirstResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        // A null puzzleAnswer is sent as the literal string "Null", not as null. puzzleData is
        // forwarded as given.
        return loginRepository.loginFirstWithPuzzle(deviceUUID, userId, password, puzzleData, puzzleAnswer ?: "Null")
            .doOnSubscribe {
                // Each subscription emits true before the request finishes, so loginResult
                // subscribers see true first and then the real outcome.
                loginResult.onNext(true)
            }
            .doOnError {
                loginResult.onNext(false)
            }.doOnSuccess { response ->
                loginFirstResponse = response
                // Example: pamRequiredFlg "0", idpwWeaknessKbn "0" and a success resultCode emit
                // true. If idpwWeaknessKbn is "1", false is emitted even though the call
                // succeeded.
                loginResult.onNext(
                    !isPamRequired && !isIdpwWeak && response.resultCode == ApiResultStatus.SUCCESS.code
                )
            }
    }

    override fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String): Single<SyncDeviceInfoResponse> {
        // Sends the device UUID, the scrambled customer number and the token, followed by seven
        // fixed string values in this order. The argument order must match the repository's
        // parameter order.
        return loginRepository.syncDeviceInfo(
            localRepository.getDeviceUUID(),
            scrambledCusNum,
            deviceToken,
            "0",
            "0",
            "1",
            "1",
            "1",
            "0",
            "0"
        )
    }

    /**
     * Writes false for four separate notification-allowed settings. No other local setting is
     * touched.
     */
    override fun clearNotificationSettings() {
        localRepository.saveRealtimeUseNotificationAllowed(false)
        localRepository.saveMeyasuNotificationAllowed(false)
        localRepository.saveOtokuInformationNotificationAllowed(false)
        localRepository.saveMaruiInformationNotificationAllowed(false)
    }

    override fun updateAfterLogin(isAutoLogin: Boolean): Single<UpdateAfterLoginResponse> {
        // A missing number or session id is sent as an empty string rather than stopping the call.
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        val modifyFlg = EBiometricModifyDiv.NONE_USING.value
        val dummySessionId = ("1")
        val simpleSessionId = localRepository.getLoginInfo().sessionId ?: ""
        val loginType = getLoginType(isAutoLogin)

        // Arguments are passed by name. modifyFlg goes into secondaryCustNum, and the "1" held in
        // dummySessionId goes into loginDiv.
        return loginRepository.updateAfterLogin(
            scrambledCustNum = scrambledCustomerNum,
            secondaryCustNum = modifyFlg,
            loginDiv = dummySessionId,
            loginSessionId = simpleSessionId,
            uuid = localRepository.getDeviceUUID(),
            udid = localRepository.getAndroidSecureId(),
            alternateUdid = CryptoConfig.userIdEncrypted,
            loginWayDiv = loginType
        ).doOnSuccess {
            // The local writes happen only when resultCode matches success. The emission below
            // happens for every response.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                markFirstLoginDone()
                saveUserMenuStatus(it.userMenuList)
            }
            loginResult.onNext(it.resultCode == ApiResultStatus.SUCCESS.code)
        }.doOnError {
            loginResult.onNext(false)
        }
    }

    /**
     * isAutoLogin true maps to the AUTO_LOGIN type, and false maps to LOGIN_ID.
     */
    private fun getLoginType(isAutoLogin: Boolean): String {
        return if(isAutoLogin) { LoginType.AUTO_LOGIN.type } else { LoginType.LOGIN_ID.type }
    }

    private fun saveUserMenuStatus(menuStatusList: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(menuStatusList)
    }

    private fun markFirstLoginDone() {
        // Reads the stored object, sets only firstLoginFlag and saves it back, so its other fields
        // keep their stored values.
        val statusData = localRepository.getLoginStatusAcquisition().apply {
            firstLoginFlag = true
        }
        localRepository.saveLoginStatusAcquisition(statusData)
    }

    companion object
}
