package app.auth

import dn.f_2
import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis
import mc.m_2

/**
 * Login Security ViewModel
 * @param localRepository local repository
 * @param eposRepository  epos respository
 */
internal class LoginSecurityViewModel(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) {
    val biometricAuthTime: Int get() = localRepository.timeAuthenticBiometric
    val isBiometricLoginSuccess: Boolean get() = localRepository.isLoginWithBiometricSuccess
    val isBiometricLocked: Boolean
        get() = f_2.j0()
            .i0(30L)
            .H(localRepository.biometricLockedTime.convertTimeMillisToLocalDateTime())

    var lockVerified: Boolean = false

    var tutorialCompleted: Boolean = false
    val progressBar = b_2.J<Boolean>()

    /**
     * Save biometric auth time
     * @param authTime auth time
     */
    internal fun saveBiometricAuthTime(authTime: Int) {
        localRepository.saveTimeAuthenticBiometric(authTime)
    }

    /**
     * Set biometric locked time
     * @param time local date time
     */
    internal fun setBiometricLockedTime(time: f_2) {
        // Stored in millis; isBiometricLocked converts it back on each read.
        localRepository.setBiometricLockedTime(time.toTimeMillis())
    }

    /**
     * Request tutorial status
     * @return observable with tutorial setting response
     */
    internal fun requestTutorialStatus(): m_2<TutorialSettingResponse> {
        return eposRepository.setTutorialStatus(
            deviceUniqueId = localRepository.deviceUUID,
            sessionId = localRepository.loginInfo.sessionId.orEmpty(),
            scrambledCustomerNo = localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            menuId = MenuContainer.DIGITAL_CARD_AUTH_INFO.value,
            readFlag = true
        ).g {
            progressBar.a(true)
        }.h {
            // Session id and tutorial flag are stored only on SUCCESS; other result codes leave
            // local data as it was.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                // A response without loginSessionId keeps the session id already stored.
                it.loginSessionId?.also { id ->
                    localRepository.saveSessionId(id)
                }

                // Only authTutorialFlag changes; the rest of the stored digital card data is
                // written back as read.
                val data = localRepository.checkPriteRixData.apply {
                    authTutorialFlag = it.readFlag
                }

                localRepository.saveCheckPriteRixData(data)
            }
        }.e {
            progressBar.a(false)
        }
    }

    companion object {
    }
}
