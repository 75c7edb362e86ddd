package app.auth.biometric

import dn.f_2

import fd.b_2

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

import mc.m_2

/**
 * All three requests share one resultSubject, so a subscriber cannot tell which request produced a
 * value.
 */
class AuthSettingsStore(private val localRepository: LocalRepository,
                        private val eposRepository: EposRepository,
                        private val loginRepository: LoginRepository
) : AuthSettings {

    /**
     * Kept only in this instance and not written to localRepository, so each new store starts
     * inactive with no menu item.
     */
    private var biometricSessionActive = false
    private var resultSubject: b_2<Boolean> = b_2.J<Boolean>()

    private var menuItem: MenuItem? = null

    override val timeAuthenticBiometric: Int
        get() = localRepository.timeAuthenticBiometric

    override val isUsingBiometricAuthenticate: Boolean
        get() = localRepository.isUsingBiometricAuthenticate

    override fun updateTouchIdLogin(): m_2<CertWayUpdateResponse> {
        // A null session id is sent as an empty string. The new method is always USE_TOUCH_ID, and
        // the current one comes from resolveLoginType.
        return loginRepository.updateLoginMethod(
                localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                resolveLoginType(),
                LoginType.USE_TOUCH_ID.type)
                .g { onLoginMethodNext(this, it) }
                .h { onCertWaySuccess(this, it) }
                .e { onCertWayError(this) }

    }

    private fun resolveLoginType(): String {
        // The two auto-login divisions map to AUTO_LOGIN, and every other division maps to
        // LOGIN_ID.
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

    private fun onCertWayError(store: AuthSettingsStore) {
        with(store) {
            resultSubject.a(false)
        }
    }

    private fun onLoginMethodNext(store: AuthSettingsStore, it: pc.b_2) {
        with(store) {
            resultSubject.a(true)
        }
    }

    private fun onCertWaySuccess(store: AuthSettingsStore, result: CertWayUpdateResponse) {
        with(store) {
            // Only a SUCCESS code turns on biometric login and its success flag. Any other code
            // changes nothing stored.
            if (result.resultCode == ApiResultStatus.SUCCESS.code) {
                // The stored session id is replaced only when the response carries one.
                result.sessionId?.apply { localRepository.saveSessionId(this) }
                localRepository.isUsingBiometricAuthenticate = true
                localRepository.isLoginWithBiometricSuccess = true
            }
        }
    }

    override fun checkPriteRixStatus(): m_2<CheckPriteRixResponse> {
        // A null session id or customer number is sent as an empty string.
        return eposRepository.checkPriteRixInfo(localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                localRepository.loginInfo.scrambledCustomerNum ?: "")
                .g { onCheckPriteRixNext(this, it) }
                .e { onCheckPriteRixError(this) }
                .h { onCheckPriteRixSuccess(this, it) }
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
            resultSubject.a(false)
        }
    }

    private fun onCheckPriteRixNext(store: AuthSettingsStore, it: pc.b_2) {
        with(store){
            // Stored card data is cleared here, and only a SUCCESS response writes it back.
            localRepository.clearCheckPriteRixData()
            resultSubject.a(true)
        }
    }

    override fun updateTutorialStatus(): m_2<TutorialSettingResponse> {
        // The tutorial key is fixed and always marked as read.
        return eposRepository.setTutorialStatus(localRepository.deviceUUID,
                localRepository.loginInfo.sessionId ?: "",
                localRepository.loginInfo.scrambledCustomerNum ?: "",
                "digital_card_authinfo",
                true
        ).g { onTutorialNext(this, it) }
                .e { onTutorialError(this) }
                .h { onTutorialSuccess(this, it) }
    }

    private fun onTutorialSuccess(store: AuthSettingsStore, result: TutorialSettingResponse) {
        with(store) {
            if (result.resultCode == ApiResultStatus.SUCCESS.code) {
                result.loginSessionId?.apply { localRepository.saveSessionId(this) }
                // The stored card data is updated in place with the server's read flag, then saved
                // again so it persists.
                with(localRepository.checkPriteRixData) {
                    this.authTutorialFlag = result.readFlag
                    localRepository.saveCheckPriteRixData(this)
                }
            }
        }
    }

    private fun onTutorialError(store: AuthSettingsStore) {
        with(store) {
            resultSubject.a(false)
        }
    }

    private fun onTutorialNext(store: AuthSettingsStore, it: pc.b_2) {
        with(store) {
            resultSubject.a(true)
        }
    }

    override fun getResultSubject(): b_2<Boolean> {
        return resultSubject
    }

    override fun getCheckPriteRixData(): CheckPriteRixResponse {
        return localRepository.checkPriteRixData
    }

    override fun setBiometricLockedTime(time: f_2)  {
        // The time is stored in milliseconds and converted back in isBiometricLocked.
        localRepository.biometricLockedTime = time.toTimeMillis()
    }

    override fun isBiometricLocked(): Boolean {
        val oldTime30mBefore = f_2.j0().i0(30)
        val retryTimeInMillis = localRepository.biometricLockedTime
        // The stored milliseconds are turned back into the f_2 type so they can be compared with
        // oldTime30mBefore.
        return oldTime30mBefore.H(retryTimeInMillis.convertTimeMillisToLocalDateTime())
    }

    override fun isBiometricSessionActive(): Boolean {
        return biometricSessionActive
    }

    override fun setBiometricSessionActive(value: Boolean) {
        this.biometricSessionActive = value
    }

    override fun getMenuItem(): MenuItem? {
        return menuItem
    }

    override fun setMenuItem(menuItem: MenuItem?) {
        this.menuItem = menuItem
    }

    override fun isLoginWithBiometricSuccess(): Boolean {
        return localRepository.isLoginWithBiometricSuccess
    }

    override fun saveTimeAuthenticBiometric(int: Int) {
        localRepository.saveTimeAuthenticBiometric(int)
    }

    companion object

}
