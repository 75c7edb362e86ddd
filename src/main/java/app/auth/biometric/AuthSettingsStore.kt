/*
 * Implements the settings by reading and writing local storage and wrapping three server calls.
 * Each call takes the device UUID and session ID from local storage and sends a null session ID or
 * customer number as an empty string. Each call also adds side effects to its Single: on subscribe
 * the shared subject emits true, and on termination or disposal it emits false. On a success
 * result code, the reply's session ID and data are saved locally. Nothing runs until the caller
 * subscribes. Session activity and the menu item live only in this object's fields.
 */
package app.auth.biometric



import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis


class AuthSettingsStore(private val localRepository: LocalRepository,
                        private val eposRepository: EposRepository,
                        private val loginRepository: LoginRepository
) : AuthSettings {

    /**
     * Held only in memory, so every new store starts at false.
     */
    private var biometricSessionActive = false
    /**
     * All three calls share this subject, so a true or false does not say which call it belongs
     * to; a PublishSubject gives late subscribers no earlier values.
     */
    private var resultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    private var menuItem: MenuItem? = null

    override val timeAuthenticBiometric: Int
        get() = localRepository.getTimeAuthenticBiometric()

    override val isUsingBiometricAuthenticate: Boolean
        get() = localRepository.isUsingBiometricAuthenticate()

    /**
     * The login type comes from resolveLoginType and the new method is always
     * LoginType.USE_TOUCH_ID; a success reply stores both biometric use and biometric login
     * success as true.
     */
    override fun updateTouchIdLogin(): Single<CertWayUpdateResponse> {
        return loginRepository.updateLoginMethod(
                localRepository.getDeviceUUID(),
                localRepository.getLoginInfo().sessionId ?: "",
                resolveLoginType(),
                LoginType.USE_TOUCH_ID.type)
                .doOnSubscribe { onLoginMethodNext(this, it) }
                .doOnSuccess { onCertWaySuccess(this, it) }
                .doFinally { onCertWayError(this) }

    }

    /**
     * A stored auto-login division equal to AUTO_LOGIN_FROM_NEXT_TIME or
     * AUTO_LOGIN_THIS_TIME_SUCCESS gives AUTO_LOGIN, and any other value gives LOGIN_ID.
     */
    private fun resolveLoginType(): String {
        return when {
            localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value ||
                    localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value ->
                LoginType.AUTO_LOGIN.type

            localRepository.autoLoginDivision != AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value &&
                    localRepository.autoLoginDivision != AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value ->
                LoginType.LOGIN_ID.type

            else -> ""
        }
    }

    /**
     * Called from doFinally, so it runs after success, error and disposal alike.
     */
    private fun onCertWayError(store: AuthSettingsStore) {
        with(store) {
            resultSubject.onNext(false)
        }
    }

    private fun onLoginMethodNext(store: AuthSettingsStore, it: Disposable) {
        with(store) {
            resultSubject.onNext(true)
        }
    }

    /**
     * A reply with any other result code changes nothing locally; the session ID is saved only
     * when the reply carries one.
     */
    private fun onCertWaySuccess(store: AuthSettingsStore, result: CertWayUpdateResponse) {
        with(store) {
            if (result.resultCode == ApiResultStatus.SUCCESS.code) {
                result.sessionId?.apply { localRepository.saveSessionId(this) }
                localRepository.isUsingBiometricAuthenticate = true
                localRepository.isLoginWithBiometricSuccess = true
            }
        }
    }

    /**
     * The cached check result is cleared when the request is subscribed and written again only for
     * a success code.
     */
    override fun checkPriteRixStatus(): Single<CheckPriteRixResponse> {
        return eposRepository.checkPriteRixInfo(localRepository.getDeviceUUID(),
                localRepository.getLoginInfo().sessionId ?: "",
                localRepository.getLoginInfo().scrambledCustomerNum ?: "")
                .doOnSubscribe { onCheckPriteRixNext(this, it) }
                .doFinally { onCheckPriteRixError(this) }
                .doOnSuccess { onCheckPriteRixSuccess(this, it) }
    }

    private fun onCheckPriteRixSuccess(store: AuthSettingsStore, result: CheckPriteRixResponse) {
        with(store) {
            if (result.resultCode == ApiResultStatus.SUCCESS.code) {
                result.loginSessionId?.apply { localRepository.saveSessionId(this) }
                with(localRepository){
                    saveCheckPriteRixData(result)
                }
            }
        }
    }

    private fun onCheckPriteRixError(store: AuthSettingsStore) {
        with(store){
            resultSubject.onNext(false)
        }
    }

    private fun onCheckPriteRixNext(store: AuthSettingsStore, it: Disposable) {
        with(store){
            localRepository.clearCheckPriteRixData()
            resultSubject.onNext(true)
        }
    }

    /**
     * Sends a fixed key string with true; the flag that gets stored is the reply's readFlag, not
     * the value sent.
     */
    override fun updateTutorialStatus(): Single<TutorialSettingResponse> {
        return eposRepository.setTutorialStatus(localRepository.getDeviceUUID(),
                localRepository.getLoginInfo().sessionId ?: "",
                localRepository.getLoginInfo().scrambledCustomerNum ?: "",
                "digital_card_authinfo",
                true
        ).doOnSubscribe { onTutorialNext(this, it) }
                .doFinally { onTutorialError(this) }
                .doOnSuccess { onTutorialSuccess(this, it) }
    }

    /**
     * Reads whatever check result is cached, sets its authTutorialFlag to readFlag and saves the
     * object back.
     */
    private fun onTutorialSuccess(store: AuthSettingsStore, result: TutorialSettingResponse) {
        with(store) {
            if (result.resultCode == ApiResultStatus.SUCCESS.code) {
                result.loginSessionId?.apply { localRepository.saveSessionId(this) }
                with(localRepository.getCheckPriteRixData()) {
                    this.authTutorialFlag = result.readFlag
                    localRepository.saveCheckPriteRixData(this)
                }
            }
        }
    }

    private fun onTutorialError(store: AuthSettingsStore) {
        with(store) {
            resultSubject.onNext(false)
        }
    }

    private fun onTutorialNext(store: AuthSettingsStore, it: Disposable) {
        with(store) {
            resultSubject.onNext(true)
        }
    }

    override fun getResultSubject(): PublishSubject<Boolean> {
        return resultSubject
    }

    override fun getCheckPriteRixData(): CheckPriteRixResponse {
        return localRepository.getCheckPriteRixData()
    }

    /**
     * Stored as milliseconds through toTimeMillis; isBiometricLocked converts them back.
     */
    override fun setBiometricLockedTime(time: LocalDateTime)  {
        localRepository.biometricLockedTime = time.toTimeMillis()
    }

    /**
     * Take a lock set at 10:00. At 10:20 the cutoff is 09:50, which is before 10:00, so the
     * biometric is locked. At 10:30 the cutoff equals 10:00, isBefore is false, and it is
     * unlocked.
     */
    override fun isBiometricLocked(): Boolean {
        val oldTime30mBefore = LocalDateTime.now().minusMinutes(30)
        val retryTimeInMillis = localRepository.biometricLockedTime
        // The stored milliseconds are turned back into the LocalDateTime type so they can be compared with
        // oldTime30mBefore.
        return oldTime30mBefore.isBefore(convertTimeMillisToLocalDateTime(retryTimeInMillis))
    }

    override fun isBiometricSessionActive(): Boolean {
        return biometricSessionActive
    }

    override fun setBiometricSessionActive(value: Boolean) {
        this.biometricSessionActive = value
    }

    /**
     * The menu item is held only in memory and may be null.
     */
    override fun getMenuItem(): MenuItem? {
        return menuItem
    }

    override fun setMenuItem(menuItem: MenuItem?) {
        this.menuItem = menuItem
    }

    override fun isLoginWithBiometricSuccess(): Boolean {
        return localRepository.isLoginWithBiometricSuccess()
    }

    /**
     * Written straight to local storage and read back through timeAuthenticBiometric.
     */
    override fun saveTimeAuthenticBiometric(int: Int) {
        localRepository.saveTimeAuthenticBiometric(int)
    }

    companion object

}
