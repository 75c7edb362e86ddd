package viewmodel

import cardapply.CardApplyViewModel
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPResendRespone

/**
 * The only-one card's SMS sending screen (PriteRixOnlyOneAuthSMSSendingFragment): the phone number
 * checks and the request that sends the auth code again. The subject carries the loading state.
 */
class DigitalCardOnlyOneAuthSMSSendingViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    private val loadingSubject = PublishSubject.create<Boolean>()

    fun observeSendEnabled(): PublishSubject<Boolean> = loadingSubject

    /** Same rules as the auth code input screen's phone number. */
    fun validateInputPhone(phone: String, validResArray: Array<String>): ETypeErrorInputPhone =
        CardApplyViewModel(eposRepository, localRepository).validatePhone(phone, validResArray)

    /** The confirmation must pass the same rules; only on sending must it also equal the phone. */
    fun validateConfirmPhone(confirmPhone: String, phone: String, validResArray: Array<String>, checkForSend: Boolean): ETypeErrorInputPhone {
        val error = validateInputPhone(confirmPhone, validResArray)
        return if (error == ETypeErrorInputPhone.NONE && checkForSend && confirmPhone != phone) {
            ETypeErrorInputPhone.CONFIRM_PHONE_MISMATCH
        } else {
            error
        }
    }

    fun sendAuthCode(phone: String): Single<OnlyOneCardApplicationOTPResendRespone> =
        eposRepository.postOnlyOneOtpResend(localRepository.getDeviceUUID(), phone, EOtpFunctionId.ONLYONECARD_APPLY.otpId)
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
}
