/*
 * Wraps LoginRepository network calls with local bookkeeping through LocalRepository, behind
 * LoginDataSource2. loginFirst, requestSecurityCode and updateAfterLogin attach Rx side effects
 * that push booleans into loginSubject, which observeLoginState hands out. saveLoginResult stores
 * the session id and scrambled customer number that updateAfterLogin later reads back from the
 * stored login info. A successful updateAfterLogin also persists the first-login flag and the menu
 * list. The digit order from getShuffledNumbers is fixed when the instance is built.
 */
package app.login

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBiometricModifyDiv
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import app.util.CryptoConfig
import app.util.DateUtils
import java.util.ArrayList
import java.util.Collections

class LoginDataSourceImpl(private val loginRepository: LoginRepository,
        private val localRepository: LocalRepository) : LoginDataSource2 {
    /**
     * A PublishSubject replays nothing, so subscribers see only values emitted after they
     * subscribe; every emission here comes from Rx side-effect callbacks, on whatever thread runs
     * them.
     */
    private val loginSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Assigned once in init and never changed, so each call on one instance returns the same
     * order, while a new instance gets a new order.
     */
    private val shuffledNumbers: List<Int>

    init {
        // Digits 0-9 in random order, shuffled once per instance
        val integerList: MutableList<Int> = ArrayList(10)
        for (i in 0 until 10) {
            integerList.add(i)
        }
        Collections.shuffle(integerList)
        shuffledNumbers = integerList
    }

    override fun getShuffledNumbers(): List<Int> {
        return shuffledNumbers
    }

    override fun observeLoginState(): PublishSubject<Boolean> {
        return loginSubject
    }

    override fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String): Single<SyncDeviceInfoResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        // The seven string flags are fixed; only the stored device UUID, the scrambled customer
        // number and the device token vary per call.
        return loginRepository.syncDeviceInfo(deviceUUID, scrambledCusNum, deviceToken, "0", "0", "1", "1", "1", "0", "0")
    }

    /**
     * Turns all four locally stored notification permissions off; nothing is sent to the server
     * here.
     */
    override fun clearNotificationSettings() {
        localRepository.saveRealtimeUseNotificationAllowed(false)
        localRepository.saveMeyasuNotificationAllowed(false)
        localRepository.saveOtokuInformationNotificationAllowed(false)
        localRepository.saveMaruiInformationNotificationAllowed(false)
    }

    override fun updateAfterLogin(isAutoLogin: Boolean): Single<UpdateAfterLoginResponse> {
        // Both login-info fields fall back to empty strings when null, for example before
        // saveLoginResult has stored them.
        return loginRepository.updateAfterLogin(
                localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
                EBiometricModifyDiv.NONE_USING.value,
                "1",
                localRepository.getLoginInfo().sessionId.orEmpty(),
                localRepository.getDeviceUUID(),
                localRepository.getAndroidSecureId(),
                CryptoConfig.userIdEncrypted,
                if (isAutoLogin) LoginType.AUTO_LOGIN.type else LoginType.LOGIN_ID.type)
                .doOnSuccess {
                    // Only a SUCCESS result code persists the first-login flag and the menu list;
                    // the subject then gets true, while any other code or an error gives false.
                    if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                        markFirstLogin()
                        saveMenuStatus(it.userMenuList)
                    }
                    loginSubject.onNext(it.resultCode == ApiResultStatus.SUCCESS.code)
                }.doOnError { loginSubject.onNext(false) }
    }

    /**
     * The list may be null and is passed to the repository as it is.
     */
    private fun saveMenuStatus(userMenuList: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(userMenuList)
    }

    /**
     * Reads the stored object, sets the flag and writes the whole object back, so its other fields
     * keep their stored values.
     */
    private fun markFirstLogin() {
        val loginStatusAcquisition = localRepository.getLoginStatusAcquisition()
        loginStatusAcquisition.firstLoginFlag = true
        localRepository.saveLoginStatusAcquisition(loginStatusAcquisition)
    }

    override fun setAutoLoginDivision(value: String) {
        localRepository.setAutoLoginDivision(value)
    }

    override fun loginFirst(uuid: String, userId: String, password: String, cvv2: String): Single<LoginFirstResponse> {
        return loginRepository.loginFirstWithCVV2(uuid, userId, password, cvv2).doOnSubscribe { loginSubject.onNext(true) }.doOnSuccess {
            // Kotlin binds && tighter than ||, so false is emitted when pamRequiredFlg is "1" with
            // idRequiredFlg "0" or "1", or whenever idpwWeaknessKbn is not "0", whatever the
            // result code. Otherwise false follows only a non-success code. A success with none of
            // these flags emits nothing after the true from subscribe.
            if ((it.idRequiredFlg == "0" || it.idRequiredFlg == "1")
                    && it.pamRequiredFlg == "1" || it.idpwWeaknessKbn != "0") {
                loginSubject.onNext(false)
            } else if (it.resultCode != ApiResultStatus.SUCCESS.code) {
                loginSubject.onNext(false)
            }
        }.doOnError { loginSubject.onNext(false) }
    }

    override fun requestSecurityCode(uuid: String, loginSessionId: String, cvv2: String): Single<SecurityCodeResponse> {
        // doFinally runs after success, error or disposal, so every subscription that began with
        // true ends with false.
        return loginRepository.loginSecurityCode(uuid, loginSessionId, cvv2)
                .doOnSubscribe { loginSubject.onNext(true) }
                .doFinally { loginSubject.onNext(false) }
    }

    /**
     * Only the session id and scrambled customer number change on the stored login info; its other
     * fields keep their saved values.
     */
    override fun saveLoginResult(response: LoginFirstResponse) {
        val loginInfo = localRepository.getLoginInfo()
        loginInfo.sessionId = response.loginSessionId
        loginInfo.scrambledCustomerNum = response.scrambledCustomerNum
        localRepository.saveCustomerName(response.customerName)
        localRepository.saveLoginInfo(loginInfo)
        localRepository.saveLastLoggedInSuccessTime(DateUtils.formatCurrentJapanTime())
    }

    companion object
}
