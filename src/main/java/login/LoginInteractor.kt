/*
 * Wraps the login network calls in RxJava Singles whose side-effect hooks push loading on/off
 * values through loginStatusSubject and persist results to LocalRepository. Some in-memory state
 * carries over from one call to the next. The captcha flag set by fetchPreLoginCertWay decides
 * which login endpoint loginFirst uses and whether the captcha code is required. The scramble
 * number from fetchTemporaryId completes getSpecialGiftUrl. The auto-login flag from setAutoLogin
 * decides the saved auto-login division and the login way sent by updateAfterLogin. None of this
 * state is persisted, so it lasts only as long as the instance.
 */
package login

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import app.util.CryptoConfig
import app.util.DateUtils
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertImgResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertWayResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.extension.addParamsQueryWithUrl

/**
 * Keeps no locking around its mutable fields, and the Rx hooks write them on whatever thread the
 * repository Singles call back on.
 */
class LoginInteractor(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository,
): LoginApi {


    override val loginStatusSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Separate from loginStatusSubject: only setLoading changes it, and the private
     * setLoadingState never does.
     */
    private var loadingState: Boolean? = false
    /**
     * Stays false until a fetchPreLoginCertWay response arrives, so earlier calls to loginFirst
     * use the password-only endpoint.
     */
    private var isCertWayByCaptcha = false
    /**
     * Replaced by every temporary-ID response, whatever its result code.
     */
    private var scrambleReceptionNumber: String? = null
    /**
     * Read by saveLoginSession and updateAfterLogin, so set it before either runs.
     */
    private var isAutoLogin = false

    override fun setAutoLogin(isAutoLogin: Boolean) {
        this.isAutoLogin = isAutoLogin
    }

    override fun saveCommonErrorData(commonErrorData: CommonErrorData) {
        localRepository.saveCommonErrorData(commonErrorData)
    }

    override fun getAppName(): String? {
        // Returns null when any link in the startup-data chain is missing.
        return localRepository.getCommonStartupData().generalMaster?.appInformation?.appName?.readValue
    }

    override fun fetchTemporaryId(): Single<EposNetTemporaryIdResponse> {
        // The subscribe hook raises loading. On success, loading stays on unless the result code
        // fails with a detail code outside the listed set; on error, loading is cleared.
        return loginRepository.getEposNetTemporaryIDAcquisition(localRepository.getDeviceUUID())
            .doOnSubscribe { onSubscribeSetLoading(it) }
            .doOnSuccess {
                handleTemporaryIdResponse(it)
            }
            .doOnError {
                onTemporaryIdError(it)
            }
    }

    private fun handleTemporaryIdResponse(it: EposNetTemporaryIdResponse) {
        // Stored before the result code is checked, so a failed response still overwrites the
        // earlier number, possibly with null.
        scrambleReceptionNumber = it.scrumbleReceptionNumber
        // A successful result emits nothing, so loading stays on from the subscribe hook.
        if(it.resultCode != ApiResultStatus.SUCCESS.code){
            // for these detail codes the loading state stays on
            when(it.detailCode){
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1501.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1502.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1504.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1505.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1506.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1507.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1508.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1509.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1510.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1511.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1512.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1513.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1514.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1515.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1516.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1517.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1518.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1519.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1520.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1521.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_1522.code -> setLoadingState(true)
                else -> setLoadingState(false)
            }
        }
    }

    private fun onTemporaryIdError(it: Throwable) {
        setLoadingState(false)
    }

    override fun syncDeviceInfo(
        deviceToken: String,
        scrambledCustNum: String
    ):Single<SyncDeviceInfoResponse> {
        // Passes the device UUID first and the token after the customer number, which is the
        // reverse of this method's parameter order. Nothing here touches the loading state.
        return loginRepository.syncDeviceInfo(
            localRepository.getDeviceUUID(),
            scrambledCustNum,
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

    override fun getEposNetUrl(): EposNetUrl? {
        return localRepository.getCommonStartupData().generalMaster?.eposNetUrl
    }

    override fun getSpecialGiftUrl(): String? {
        // Returns null when the configured URL is null or blank, or when no temporary ID has been
        // fetched yet. Otherwise the number is appended with no separator: URL "U" and number "N"
        // give "UN".
        return localRepository.getCommonStartupData().generalMaster?.loginUrl?.eposNetSpecialGiftUrl?.readValue
            ?.takeIf { it.isNotBlank() }
            ?.let { url -> scrambleReceptionNumber?.let { url + it } }
    }

    override fun fetchPreLoginCertWay(): Single<PreLoginCertWayResponse>{
        // The loading state follows the whole sequence: on when subscribed, then left on only when
        // the captcha image is to be fetched next.
        return loginRepository.getPreLoginCertWay(localRepository.getDeviceUUID())
            .doOnSubscribe { onPreLoginCertWaySubscribe(it) }
            .doOnSuccess { handlePreLoginCertWayResponse(it) }
            .doOnError { onPreLoginCertWayError(it) }
    }



    override fun disableNotifications() {
        // Persists false for all four notification kinds one by one, each through its own
        // repository call.
        localRepository.saveRealtimeUseNotificationAllowed(false)
        localRepository.saveMeyasuNotificationAllowed(false)
        localRepository.saveOtokuInformationNotificationAllowed(false)
        localRepository.saveMaruiInformationNotificationAllowed(false)
    }

    private fun handlePreLoginCertWayResponse(it: PreLoginCertWayResponse) {
        // certWayDiv "01" means certification by captcha image
        isCertWayByCaptcha = it.certWayDiv == "01"
        // A captcha method with a failed result code still sets isCertWayByCaptcha, but loading is
        // cleared.
        val isFetchCertImage = it.resultCode == ApiResultStatus.SUCCESS.code && isCertWayByCaptcha
        setLoadingState(isFetchCertImage)
    }

    private fun onPreLoginCertWayError(throwable: Throwable) {
        setLoadingState(false)
    }

    private fun onPreLoginCertWaySubscribe(disposable: Disposable) {
        setLoadingState(true)
    }

    override fun fetchPreLoginCertImage(): Single<PreLoginCertImgResponse> {
        // doFinally clears loading after success, error or disposal alike, so the image fetch
        // never leaves loading on.
        return loginRepository.getPreLoginCertImg(localRepository.getDeviceUUID())
            .doOnSubscribe {
                onPreLoginCertImgSubscribe(it)
            }
            .doFinally {
                onPreLoginCertImgFinally()
            }
    }

    private fun onPreLoginCertImgFinally() {
        setLoadingState(false)
    }

    override fun loginFirst(userId: String, password: String, imageChar: String): Single<LoginFirstResponse> {
        // Written when loginFirst is called, not when the returned Single is subscribed, so
        // building the call without subscribing still clears it.
        localRepository.loginWithBiometricSuccess = false
        val apiCall = if (isCertWayByCaptcha) {
            loginFirstWithCaptcha(
                deviceUUID = localRepository.getDeviceUUID(),
                loginIdEncrypt = userId,
                passwordEncrypt = password,
                certCharEncrypt = imageChar
            )
        } else {
            loginFirstOnlyPassword(
                deviceUUID = localRepository.getDeviceUUID(),
                loginIdEncrypt = userId,
                passwordEncrypt = password
            )
        }

        // The hooks emit true on subscribe and false on error; whether success clears loading is
        // decided in handleLoginFirstResponse.
        return apiCall
            .doOnSubscribe {
                onLoginFirstSubscribe(it)
            }
            .doOnError {
                onLoginFirstError(it)
            }
            .doOnSuccess {
                handleLoginFirstResponse(it)
            }
    }

    override fun isOrganic(): Boolean {
        // Reads the status through two accessors, the property and getAppFlyerStatus(). The result
        // is true for "Organic" and also when the status is null or empty.
        return localRepository.appFlyerStatus == "Organic"
                || localRepository.getAppFlyerStatus().isNullOrEmpty()
    }

    override fun isLoginInputValid(id: String, password: String, code: String): Boolean {
        var isValid =  id.isNotEmpty()
                && password.isNotEmpty()
        // The captcha code is checked only when the certification method is captcha; otherwise any
        // code, including an empty one, passes.
        if(isCertWayByCaptcha){
            isValid = isValid && code.isNotEmpty()
        }
        return isValid
    }

    override fun saveLoginSession(userIdEncrypted: String?, passwordEncrypted: String?, customerName: String?) {
        // The encrypted user ID goes into sessionId and the encrypted password into
        // scrambledCustomerNum, which updateAfterLogin later reads. The customer name is left null
        // here and saved on its own in the next step.
        localRepository.saveLoginInfo(LoginInfo(
            sessionId = userIdEncrypted,
            scrambledCustomerNum = passwordEncrypted,
            customerName = null))
        localRepository.saveCustomerName(customerName)
        localRepository.saveLastLoggedInSuccessTime(DateUtils.formatCurrentJapanTime())
        // Depends on setAutoLogin having been called first; the default is the non-auto division.
        saveAutoLoginDivision()
        localRepository.usingBiometricAuthenticate = false
        localRepository.loginWithBiometricSuccess = false
    }

    override fun isJoining(): Boolean {
        return localRepository.getLoginStatusAcquisition().joiningFlag ?: false
    }

    override fun buildNonOrganicJoinUrl(): String? {
        // If the URL is null the result is null. Missing ad values go in as empty strings, so all
        // four keys are always passed.
        val url = localRepository.getCommonStartupData().generalMaster?.loginUrl?.eposNetNonOrganicJoinUrl?.readValue
        val map = mapOf(
            "b" to (localRepository.getAppFlyerAdSet() ?: ""),
            "s" to (localRepository.getAppFlyerAD() ?: ""),
            "uuid" to localRepository.getDeviceUUID(),
            "a" to ApiService.CORE_API_VERSION
        )
        return url?.addParamsQueryWithUrl(map)
    }

    override fun setLoading(boolean: Boolean?) {
        // Affects only isLoading; observers of loginStatusSubject are not notified.
        loadingState = boolean ?: false
    }
    override fun isLoading(): Boolean {
        return loadingState ?: false
    }

    override fun updateAfterLogin(): Single<UpdateAfterLoginResponse> {
        // Session fields missing from LoginInfo are sent as "". Unlike the other fetches, this one
        // has no subscribe hook, so it never raises loading itself.
        return loginRepository.updateAfterLogin(
            scrambledCustNum = localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            secondaryCustNum = null,
            loginDiv = "1",
            loginSessionId = localRepository.getLoginInfo().sessionId ?: "",
            uuid = localRepository.getDeviceUUID(),
            udid = localRepository.getAndroidSecureId(),
            alternateUdid = CryptoConfig.userIdEncrypted,
            loginWayDiv = getLoginType()
        )
            .doOnSuccess { handleUpdateAfterLoginResponse(it) }
            .doOnError { onUpdateAfterLoginError(it) }
    }

    private fun getLoginType(): String {
        // The value follows whatever setAutoLogin last stored, so it is false until setAutoLogin
        // is called.
        return if(isAutoLogin) {
            LoginType.AUTO_LOGIN
        } else {
            LoginType.LOGIN_ID
        }.type
    }

    private fun onSubscribeSetLoading(disposable: Disposable) {
        setLoadingState(true)
    }

    private fun handleUpdateAfterLoginResponse(updateAfterLoginResponse: UpdateAfterLoginResponse) {
        // Only a successful result marks the first login and stores the menu list; nothing is
        // saved on failure.
        if (updateAfterLoginResponse.resultCode == ApiResultStatus.SUCCESS.code){
            markFirstLogin()
            saveMenuUsageStatus(updateAfterLoginResponse.userMenuList)
        }
        // Emits true on success, false otherwise.
        setLoadingState(updateAfterLoginResponse.resultCode == ApiResultStatus.SUCCESS.code)
    }

    private fun onUpdateAfterLoginError(it: Throwable) {
        setLoadingState(false)
    }

    override fun settingLoginStatus(): Single<SettingLoginStatusResponse> {
        // No loading values are emitted, and an error is passed to the subscriber without being
        // handled here.
        return loginRepository.settingLoginStatusQRCode(
            uuid = localRepository.getDeviceUUID(),
            udid = localRepository.getAndroidSecureId(),
            flag = true
        ).doOnSuccess {
            handleSettingLoginStatusResponse(it)
        }
    }

    private fun handleSettingLoginStatusResponse(it: SettingLoginStatusResponse) {
        // On success, sets the joining flag that isJoining reads; on any other result nothing is
        // written.
        if(it.resultCode == ApiResultStatus.SUCCESS.code) {
            val loginStatus = localRepository.getLoginStatusAcquisition()
            loginStatus.joiningFlag = true
            localRepository.saveLoginStatusAcquisition(loginStatus)
        }
    }

    private fun onLoginFirstSubscribe(disposable: Disposable) {
        setLoadingState(true)
    }

    private fun handleLoginFirstResponse(it: LoginFirstResponse) {
        // Loading is cleared if any of three things holds: idRequiredFlg is "0" or "1" together
        // with pamRequiredFlg "1"; idpwWeaknessKbn is anything other than "0"; or the result code
        // is not success. For example, a successful result with idRequiredFlg "2", pamRequiredFlg
        // "1" and idpwWeaknessKbn "0" emits nothing, so loading stays on.
        val isLoginSuccess = ((it.idRequiredFlg == "0"
                || it.idRequiredFlg == "1")
                && it.pamRequiredFlg == "1")
                || it.idpwWeaknessKbn != "0"
                || it.resultCode != ApiResultStatus.SUCCESS.code
        if (isLoginSuccess){
            setLoadingState(false)
        }
    }

    private fun onLoginFirstError(throwable: Throwable) {
        setLoadingState(false)
    }

    private fun onPreLoginCertImgSubscribe(disposable: Disposable) {
        setLoadingState(true)
    }

    private fun loginFirstWithCaptcha(
        deviceUUID: String,
        loginIdEncrypt: String,
        passwordEncrypt: String,
        certCharEncrypt: String
    ): Single<LoginFirstResponse> {
        return loginRepository.loginFirstWithCaptcha(
            uuid = deviceUUID,
            userId = loginIdEncrypt,
            password = passwordEncrypt,
            imageChar = certCharEncrypt,
        )
    }

    private fun loginFirstOnlyPassword(
        deviceUUID: String,
        loginIdEncrypt: String,
        passwordEncrypt: String
    ): Single<LoginFirstResponse> {
        return loginRepository.loginFirstOnlyPassword(
            uuid = deviceUUID,
            userId = loginIdEncrypt,
            password = passwordEncrypt
        )
    }

    private fun saveAutoLoginDivision() {
        if (isAutoLogin) {
            // Saves the division for the next launch, not the current one.
            localRepository.autoLoginDivision = AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value

        } else {
            localRepository.autoLoginDivision = AutoLoginDivision.NONE_AUTO_LOGIN.value
        }
    }

    private fun saveMenuUsageStatus(list: List<MenuStatusInfo>?) {
        localRepository.saveUserMenuUsageStatus(list)
    }

    private fun markFirstLogin() {
        // Read-modify-write: the stored status is fetched, changed and saved back, so any other
        // fields keep the values they had when read.
        val loginStatus = localRepository.getLoginStatusAcquisition()
        loginStatus.firstLoginFlag = true
        localRepository.saveLoginStatusAcquisition(loginStatus)
    }

    private fun setLoadingState(loadingState: Boolean) {
        // Emits only on the subject, without changing loadingState, so isLoading does not reflect
        // these values.
        loginStatusSubject.onNext(loadingState)
    }

    companion object{
    }
}
