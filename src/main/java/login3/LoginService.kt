/*
 * Declares the login operations: a first login step, a device-info sync and a post-login update,
 * each returned as an RxJava Single, plus two boolean flags, a subject that carries login outcomes
 * and a read of a puzzle image URL.
 */
package login3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

interface LoginService {
    val isPamRequired: Boolean

    val isIdpwWeak: Boolean

    val loginResult: PublishSubject<Boolean>

    fun loginFirst(
        userId: String,
        password: String,
        puzzleData: String?,
        puzzleAnswer: String?
    ): Single<LoginFirstResponse>

    fun syncDeviceInfo(deviceToken: String, scrambledCusNum: String) : Single<SyncDeviceInfoResponse>

    fun updateAfterLogin(isAutoLogin: Boolean) : Single<UpdateAfterLoginResponse>

    fun clearNotificationSettings()

    fun getPuzzleImageUrl(): String?

}
