/*
 * Sends a one-time password request for digital card use with the stored device UUID and session
 * ID. The result subject emits true on subscribe and false in doFinally, after success, error or
 * disposal; on a SUCCESS response a non-null login session ID is saved.
 */
package otp2

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse

class OtpSender(
    private var localRepository: LocalRepository,
    private var eposRepository: EposRepository
) {
    /**
     * Changed only through setSending; sendOtp never sets or reads it, so callers must keep it in
     * step.
     */
    private var sending = false

    private val sendResult: PublishSubject<Boolean> = PublishSubject.create()

    private fun onSendStarted(disposable: Disposable) {
        sendResult.onNext(true)
    }

    private fun onOtpResponse(response: OtpSendResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let { localRepository.saveSessionId(it) }
        }
    }

    private fun onSendFinished() {
        sendResult.onNext(false)
    }

    fun isSending() = sending

    fun setSending(sending: Boolean) {
        this.sending = sending
    }

    fun getSendResult() = sendResult

    fun sendOtp() = eposRepository.sendOnetimePassword(
        deviceId = localRepository.getDeviceUUID(),
        sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
        functionId = EOtpFunctionId.DIGITAL_CARD_USE.otpId
    )
        .doOnSubscribe(::onSendStarted)
        .doOnSuccess(::onOtpResponse)
        .doFinally(::onSendFinished)

}
