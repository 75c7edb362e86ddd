/*
 * Declares the biometric login settings contract: values read from local storage, three server
 * calls returned as Singles, a Boolean subject that signals when a call is running, and session
 * and menu state.
 */
package app.auth.biometric



import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse


interface AuthSettings {
    val timeAuthenticBiometric: Int

    val isUsingBiometricAuthenticate: Boolean

    fun updateTouchIdLogin(): Single<CertWayUpdateResponse>

    fun checkPriteRixStatus(): Single<CheckPriteRixResponse>

    fun updateTutorialStatus(): Single<TutorialSettingResponse>

    fun getResultSubject(): PublishSubject<Boolean>

    fun getCheckPriteRixData(): CheckPriteRixResponse

    fun setBiometricLockedTime(time: LocalDateTime)

    /**
     * AuthSettingsStore answers true while the time given to setBiometricLockedTime is later than
     * 30 minutes ago.
     */
    fun isBiometricLocked(): Boolean

    fun isBiometricSessionActive(): Boolean

    fun setBiometricSessionActive(value: Boolean)

    fun getMenuItem(): MenuItem?

    fun setMenuItem(menuItem: MenuItem?)

    fun isLoginWithBiometricSuccess(): Boolean

    fun saveTimeAuthenticBiometric(int: Int)
}
