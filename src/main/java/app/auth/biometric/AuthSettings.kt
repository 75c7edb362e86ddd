package app.auth.biometric

import dn.f_2

import fd.b_2

import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse

import mc.m_2

interface AuthSettings {
    val timeAuthenticBiometric: Int

    val isUsingBiometricAuthenticate: Boolean

    /**
     * Results of this and the next two requests are also reported as Booleans through
     * getResultSubject.
     */
    fun updateTouchIdLogin(): m_2<CertWayUpdateResponse>

    fun checkPriteRixStatus(): m_2<CheckPriteRixResponse>

    fun updateTutorialStatus(): m_2<TutorialSettingResponse>

    fun getResultSubject(): b_2<Boolean>

    fun getCheckPriteRixData(): CheckPriteRixResponse

    /**
     * The lock time is stored in milliseconds and read back by isBiometricLocked.
     */
    fun setBiometricLockedTime(time: f_2)

    fun isBiometricLocked(): Boolean

    /**
     * Session state and menu item are held in memory only.
     */
    fun isBiometricSessionActive(): Boolean

    fun setBiometricSessionActive(value: Boolean)

    fun getMenuItem(): MenuItem?

    fun setMenuItem(menuItem: MenuItem?)

    fun isLoginWithBiometricSuccess(): Boolean

    fun saveTimeAuthenticBiometric(int: Int)
}
