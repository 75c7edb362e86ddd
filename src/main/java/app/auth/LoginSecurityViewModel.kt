/*
 * Exposes the stored biometric login state and lock timing. It also sends a request marking the
 * digital card auth tutorial as read. A successful response updates the stored session id and the
 * tutorial flag, and progressBar reports the request in flight.
 */
package app.auth

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis

/**
 * Login Security ViewModel
 * @param localRepository local repository
 * @param eposRepository  epos respository
 */
internal class LoginSecurityViewModel(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) {
    val biometricAuthTime: Int get() = localRepository.getTimeAuthenticBiometric()
    val isBiometricLoginSuccess: Boolean get() = localRepository.isLoginWithBiometricSuccess()
    /**
     * True while the stored lock time is within the last 30 minutes. For example, with a lock at
     * 10:00, at 10:20 the cutoff is 9:50, which is before 10:00, so it is locked. At 10:40 the
     * cutoff is 10:10, so it is unlocked.
     */
    val isBiometricLocked: Boolean
        get() = LocalDateTime.now()
            .minusMinutes(30L)
            .isBefore(convertTimeMillisToLocalDateTime(localRepository.biometricLockedTime))

    var lockVerified: Boolean = false

    var tutorialCompleted: Boolean = false
    /**
     * Emits true when the tutorial request is subscribed and false when it ends, with no replay
     * for late subscribers.
     */
    val progressBar = PublishSubject.create<Boolean>()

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
    internal fun setBiometricLockedTime(time: LocalDateTime) {
        localRepository.setBiometricLockedTime(time.toTimeMillis())
    }

    /**
     * Request tutorial status
     * @return observable with tutorial setting response
     */
    internal fun requestTutorialStatus(): Single<TutorialSettingResponse> {
        // Session id and customer number fall back to empty strings when absent from the stored
        // login info.
        return eposRepository.setTutorialStatus(
            uuid = localRepository.getDeviceUUID(),
            sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            tutorialTargetId = MenuContainer.DIGITAL_CARD_AUTH_INFO.value,
            readFlag = true
        ).doOnSubscribe {
            progressBar.onNext(true)
        }.doOnSuccess {
            // Responses with any other result code leave local state untouched but still reach the
            // subscriber.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                // A missing session id in the response keeps the previously saved one.
                it.loginSessionId?.also { id ->
                    localRepository.saveSessionId(id)
                }

                // Loads, changes and saves back the stored record, so its other fields are kept.
                val data = localRepository.getCheckPriteRixData().apply {
                    authTutorialFlag = it.readFlag
                }

                localRepository.saveCheckPriteRixData(data)
            }
        }.doFinally {
            // Runs on success, error or disposal, so the progress indicator is always cleared.
            progressBar.onNext(false)
        }
    }

    companion object {
    }
}
