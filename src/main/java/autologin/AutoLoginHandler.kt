package autologin

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import mc.m_2

/** 自動ログイン */
interface AutoLoginHandler {

    /**
     * In the implementation, autoLogin can push true from onAutoLoginStarted as well as the
     * response's result, so one true does not prove success.
     */
    fun getResultSubject(): b_2<Boolean>

    fun autoLogin(): m_2<LoginAutoResponse>

    fun setSkipBiometric(skipBiometric: Boolean)

    fun clearAllDataInApp()

    fun deleteLoginDateAndStartupDate()

    fun updateAfterLogin(): m_2<UpdateAfterLoginResponse>

    fun isAutoLoginPending(): Boolean

    fun setLoginWithBiometricSuccess(isSuccess: Boolean)

    fun setUsingBiometricAuthenticate(usingBio: Boolean)

}
