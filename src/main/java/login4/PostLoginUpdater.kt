package login4

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import mc.m_2

/**
 * ログイン
 */
interface PostLoginUpdater {

    fun getLoadingSubject(): b_2<Boolean>

    /** 初回ログインフラグ */
    fun getFirstLoginFlag2(): Boolean

    fun setBiometricUsing(biometricUsing: Boolean)

    /**
     * autoLogin selects the login type sent to the server.
     */
    fun updateAfterLogin(autoLogin: Boolean): m_2<UpdateAfterLoginResponse>

}
