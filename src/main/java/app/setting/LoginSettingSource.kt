/*
 * Implements SettingSource by reading the app name, the EposNetUrl and the secure ID from the
 * local repository's startup data, and by forwarding login-status requests to the login
 * repository. Each request is wrapped so a shared subject emits true when it is subscribed and
 * false once it succeeds or fails, which lets observers track whether a request is in progress.
 */
package app.setting


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EposNetUrl
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse


class LoginSettingSource(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) : SettingSource {

    /**
     * PublishSubject replays nothing, so an observer that subscribes mid-request misses the
     * earlier true value.
     */
    private val loginStateSubject = PublishSubject.create<Boolean>()

    override fun getAppName(): String? {
        return localRepository.commonStartupData.generalMaster?.appInformation?.appName?.readValue
    }

    override fun getEposNetUrl(): EposNetUrl? {
        return localRepository.commonStartupData.generalMaster?.eposNetUrl
    }

    override fun getAndroidSecureId(): String {
        return localRepository.androidSecureId
    }

    override fun observeLoginState(): PublishSubject<Boolean> {
        return loginStateSubject
    }

    override fun requestLoginStatus(
        uuid: String,
        udid: String,
        secureIdResult: Boolean
    ): Single<SettingLoginStatusResponse> {
        // The lambda given to doOnSubscribe passes true and the ones given to doOnError and doOnSuccess
        // pass false to loginStateSubject, so observers see the outcome of this request.
        return loginRepository.settingLoginStatusTermOfUser(uuid, udid, secureIdResult)
            .doOnSubscribe { loginStateSubject.onNext(true) }
            .doOnError { loginStateSubject.onNext(false) }
            .doOnSuccess { loginStateSubject.onNext(false) }
    }
}
