/*
 * Declares the after-login contract: a loading stream, the first-login flag, the biometric choice,
 * and the update call returning a Single.
 */
package login4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

/**
 * ログイン
 */
interface PostLoginUpdater {

    fun getLoadingSubject(): PublishSubject<Boolean>

    /** 初回ログインフラグ */
    fun getFirstLoginFlag2(): Boolean

    fun setBiometricUsing(biometricUsing: Boolean)

    fun updateAfterLogin(autoLogin: Boolean): Single<UpdateAfterLoginResponse>

}
