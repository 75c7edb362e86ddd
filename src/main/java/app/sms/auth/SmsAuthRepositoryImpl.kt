/*
 * Sends the SMS one-time password check through EposRepository with the EPOS_PAY function id. Each
 * request is bracketed with true and false on a shared subject, and the returned session id is
 * saved on success.
 */
package app.sms.auth

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse

class SmsAuthRepositoryImpl(
        private val eposRepository: EposRepository,
        private val localRepository: LocalRepository
) : SmsAuthRepository {

    /**
     * A PublishSubject keeps no last value, so an observer that attaches after a request has
     * started misses its true.
     */
    private val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun observeResult(): PublishSubject<Boolean> = resultSubject

    override fun requestSmsAuthentication(
            uuid: String,
            loginSessionId: String,
            scrambledCustomerNum: String,
            otp: String
    ): Single<WelroVioSMSAuthenticationResponse> {
        // 購読開始で true、終了で false を通知し、成功時はセッション ID を保存する
        return eposRepository.getSMSAuthentication(
                uuid, loginSessionId, scrambledCustomerNum, EOtpFunctionId.EPOS_PAY.otpId, otp
        )
                .doOnSubscribe { emitTrue(it) }
                .doFinally { emitFalse() }
                .doOnSuccess { saveLoginSession(it) }
    }

    private fun emitTrue(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    /**
     * This runs through doFinally, so false also follows an error or a disposal, after the
     * downstream has been notified.
     */
    private fun emitFalse() {
        resultSubject.onNext(false)
    }

    /**
     * Stores the session only when resultCode equals the SUCCESS code and loginSessionId is
     * non-null; any other response leaves the stored id unchanged.
     */
    private fun saveLoginSession(it: WelroVioSMSAuthenticationResponse) {
        if (it.resultCode == ApiResultStatus.SUCCESS.code) it.loginSessionId?.let { sessionId ->
            localRepository.saveSessionId(sessionId)
        }
    }
}
