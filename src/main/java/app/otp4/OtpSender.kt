/*
 * Requests a one-time password for the GOOGLE_PAY function through the remote repository, sending
 * the stored device UUID and login session. resultSubject emits true when a request is subscribed
 * and false when it ends by success, error or disposal, so observers can follow progress. A
 * successful response that carries a session ID replaces the stored session.
 */
package app.otp4

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

class OtpSender(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {

    val resultSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * The arguments are read when sendOtp is called, not on subscribe, and each subscription to
     * the returned Single sends a new request.
     */
    fun sendOtp(): Single<OtpSendResponse> =
        eposRepository.sendOnetimePassword(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            EOtpFunctionId.GOOGLE_PAY.otpId
        ).doOnSubscribe { onRequestStarted(it) }
            .doOnSuccess { saveSessionOnSuccess(it) }
            .doFinally { onRequestFinished() }

    private fun onRequestStarted(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    private fun saveSessionOnSuccess(result: OtpSendResponse) {
        // A non-success result code, or a null loginSessionId, leaves the stored session
        // unchanged.
        if (result.resultCode == ApiResultStatus.SUCCESS.code) {
            result.loginSessionId?.let {
                localRepository.saveSessionId(it)
            }
        }
    }

    private fun onRequestFinished() {
        resultSubject.onNext(false)
    }

}
