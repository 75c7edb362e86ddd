/*
 * Checks a phone number typed by a non-member and sends an OTP request to it. validatePhone
 * reports its result only through errorSubject, while sendNonMemberOtp splits the number into
 * three parts and reports progress on loadingSubject.
 */
package app.nonmember2

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpSendingResponse
import jp.co.minetro.epossupportapp.extension.isContainAlphaBetOrFullSize

class NonMemberPhoneViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) {

    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    val errorSubject: PublishSubject<ETypeErrorInputPhone> = PublishSubject.create()
    /**
     * One-shot flag: when set, the next validatePhone emits MOVE_OTHER_SCREEN instead of checking
     * the input, then clears it.
     */
    private var moveFromOtherScreen: Boolean = false

    private fun onRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onRequestFinished() {
        loadingSubject.onNext(false)
    }

    fun validatePhone(phone: String, numbers: Array<String>) {
        if (moveFromOtherScreen) {
            this.errorSubject.onNext(ETypeErrorInputPhone.MOVE_OTHER_SCREEN)
            moveFromOtherScreen = false
            return
        }

        // Checks run in order, and only an 11-character number whose first three characters are in
        // numbers passes. For example, "09012345678" with "090" listed gives NONE, while a
        // 10-digit number that passes the first check gives NUMBER_JAPAN_OR_FULL_INPUT.
        if (phone.isBlank() || phone.isContainAlphaBetOrFullSize()) {
            // 入力内容が空 or 数字以外 -> 利用可能文字以外エラー
            this.errorSubject.onNext(ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR)
        } else if (phone.length == 11
            && (phone.length < 3 || numbers.contains(phone.substring(0, 3)))
        ) {
            // 入力内容が１１桁 && 先頭３桁が国内携帯番号
            this.errorSubject.onNext(ETypeErrorInputPhone.NONE)
        } else {
            // 1. 入力内容が１１桁ではない
            // 2. 11 桁だが先頭が携帯番号以外
            // 日本国内以外の番号または全角入力エラー
            this.errorSubject.onNext(ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT)
        }
    }

    /**
     * @param moveFromOtherScreen  trueのとき、他画面から遷移してきたとみなす
     */
    fun setMoveFromOtherScreen(moveFromOtherScreen: Boolean) {
        this.moveFromOtherScreen = moveFromOtherScreen
    }

    /**
     * Expects at least 11 characters, which a NONE result from validatePhone guarantees.
     * "09012345678" becomes "090", "1234" and "5678", anything past index 10 is dropped, and
     * shorter input throws StringIndexOutOfBoundsException.
     */
    fun sendNonMemberOtp(phoneNumber: String): Single<NonMemberOtpSendingResponse> {
        return eposRepository.postNonMemberOtpSend(
            localRepository.getDeviceUUID(),
            phoneNumber.substring(0, 3),
            phoneNumber.substring(3, 7),
            phoneNumber.substring(7, 11),
            EOtpFunctionId.EKYC.otpId
        )
            .doOnSubscribe { onRequestStarted(it) }
            .doFinally { onRequestFinished() }
    }

    companion object
}
