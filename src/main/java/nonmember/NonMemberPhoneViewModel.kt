/*
 * Validates a phone number and requests a non-member OTP. Results go out on subjects rather than
 * as return values: validation emits one ETypeErrorInputPhone per call on phoneErrorSubject, and
 * the OTP request brackets each subscription with true and false on otpSendingResult.
 * sendNonMemberOtp splits the number by fixed positions, so it expects an 11-character number.
 * validatePhone emits NONE only for that length.
 */
package nonmember

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpSendingResponse
import jp.co.minetro.epossupportapp.extension.isContainAlphaBetOrFullSize

class NonMemberPhoneViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    val otpSendingResult: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * PublishSubject delivers only to current subscribers, so the screen must subscribe before
     * calling validatePhone.
     */
    val phoneErrorSubject: PublishSubject<ETypeErrorInputPhone> = PublishSubject.create()

    // trueの場合は電話番号チェックを行わず、MOVE_OTHER_SCREENを通知する
    var moveOtherScreenPending = false

    /**
     * Checks run in order: pending flag first, then blank or alphabet/full-width input, then the
     * 11-character prefix check. Anything else gets NUMBER_JAPAN_OR_FULL_INPUT.
     */
    fun validatePhone(phoneNumber: String, listFirstPhoneNumber: Array<String>) {
        if (moveOtherScreenPending) {
            phoneErrorSubject.onNext(ETypeErrorInputPhone.MOVE_OTHER_SCREEN)
            // The flag acts once. It is reset after this emission, so the next call validates the
            // number normally.
            moveOtherScreenPending = false
        } else if (
            phoneNumber.isBlank() || phoneNumber.isContainAlphaBetOrFullSize()
        ) {
            phoneErrorSubject.onNext(ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR)
        } else if (phoneNumber.length == 11) {
            val phoneNumberKey = if (phoneNumber.length >= 3) {
                phoneNumber.substring(
                    0,
                    3
                )
            } else {
                phoneErrorSubject.onNext(ETypeErrorInputPhone.NONE)
                return
            }
            // Example: "09012345678" gives the key "090", and NONE is emitted only if
            // listFirstPhoneNumber contains "090".
            if (listFirstPhoneNumber.contains(phoneNumberKey)) {
                phoneErrorSubject.onNext(ETypeErrorInputPhone.NONE)
            } else {
                phoneErrorSubject.onNext(ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT)
            }
        } else {
            // Example: a 10-character input such as "0312345678" ends here.
            phoneErrorSubject.onNext(ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT)
        }
    }

    fun sendNonMemberOtp(
        phoneNumber: String
    ): Single<NonMemberOtpSendingResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        // 電話番号の分割
        val telTop = phoneNumber.substring(0, 3)
        // Example: "09012345678" splits into "090", "1234" and "5678". A string shorter than 11
        // characters makes substring throw, and characters past the 11th are dropped.
        val telCenter = phoneNumber.substring(3, 7)
        val telBottom = phoneNumber.substring(7, 11)
        val otpFunctionId = EOtpFunctionId.DIGITAL_CARD.otpId

        return eposRepository.postNonMemberOtpSend(
            deviceUUID,
            telTop,
            telCenter,
            telBottom,
            otpFunctionId
        ).doOnSubscribe {
            // otpSendingResult gets true in the doOnSubscribe callback and false in the doFinally callback.
            otpSendingResult.onNext(true)
        }.doFinally {
            // Runs after success, after error and on dispose, so false always follows the true
            // sent at subscribe.
            otpSendingResult.onNext(false)
        }
    }
}
