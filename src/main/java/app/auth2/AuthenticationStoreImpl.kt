/*
 * Sends an authentication request built from stored login data and reports its progress through a
 * Boolean PublishSubject. requestAuthentication reads the device UUID, session ID and scrambled
 * customer number from LocalRepository, adds authenticationConfig, and hands all four to
 * EposRepository. The returned Single emits true on subscribe and false when it ends. In between
 * it emits the success check. On success it also updates the stored common info and session ID.
 * Nothing runs until a caller subscribes to the returned Single.
 */
package app.auth2

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse

class AuthenticationStoreImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : AuthenticationStore {
    /**
     * PublishSubject replays nothing, so observers must subscribe before calling
     * requestAuthentication to see every state.
     */
    private val authenticationSubject = PublishSubject.create<Boolean>()

    override val authenticationState: PublishSubject<Boolean>
        get() = authenticationSubject

    /**
     * Starts empty; callers set it before requesting, since its current value is sent with each
     * request.
     */
    private var _authenticationConfig: String = ""

    override var authenticationConfig: String
        get() = _authenticationConfig
        set(value) {
            _authenticationConfig = value
        }

    override fun requestAuthentication(): Single<WelroVioGetAuthenticationResponse> {
        val uuid = localRepository.getDeviceUUID()
        // Null session ID or customer number are sent as empty strings rather than failing.
        val sessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

        return eposRepository.setAuthentication(
            scrambledCustomerNum,
            authenticationConfig,
            uuid,
            sessionId
        )
            .doOnSubscribe {
                onAuthenticationSubscribed(it)
            }
            .doOnSuccess {
                onAuthenticationResponse(it)
            }
            .doFinally {
                // doFinally also runs on error or disposal, so false is emitted in every ending,
                // including after a successful result.
                onAuthenticationEnded()
            }
    }

    /**
     * authenticationSubject.onNext gets true here, the success check from the response, and false from
     * onAuthenticationEnded.
     */
    private fun onAuthenticationSubscribed(disposable: Disposable) {
        authenticationSubject.onNext(true)
    }

    private fun onAuthenticationResponse(response: WelroVioGetAuthenticationResponse) {
        val result = response.resultCode
        if (result?.contains(ApiResultStatus.SUCCESS.code) == true) {
            localRepository.getCommonInfo().apply {
                // Marks the finish flag only when homeScreenInfo exists; the common info is saved
                // either way.
                this.homeScreenInfo?.WelroVioFinishFlag = "1"
            }.run {
                // The stored session ID is replaced only when the response carries a new one.
                response.loginSessionId?.let { sessionId ->
                    localRepository.saveSessionId(sessionId)
                }
                localRepository.saveCommonInfo(this)
            }
        }
        authenticationSubject.onNext(result == ApiResultStatus.SUCCESS.code)
    }

    private fun onAuthenticationEnded() {
        authenticationSubject.onNext(false)
    }

    companion object
}
