/*
 * Backs the card application screen with three repository calls: fetching a receipt number,
 * authenticating a one-time password, and registering a user-behavior record. The two request
 * methods wrap their Singles. Subscribing emits true on loadingSubject and clears a stored
 * scrambled value, a success result code saves the new value, and termination emits false. The
 * card authentication number saved by requestOtp is sent by fetchReceiptNumber and
 * fetchUserBehaviorHistory, and the reception number saved by fetchReceiptNumber is sent as meta1,
 * so the calls depend on their order. validatePhone is a pure input check.
 */
package cardapply

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPAuthenRespone
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import jp.co.minetro.epossupportapp.extension.isContainAlphaBetOrFullSize

/**
 * ONLYONE CARDお申込み画面ViewModelクラス.
 */
class CardApplyViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    /** AppsFlyerのSUB4 */
    private val appFlyerSubPrefix: String? = localRepository.getAppFlyerSub4()
        ?.let { if (it.isNotBlank()) it.take(2) else null }
    /**
     * A SUB4 of three characters or fewer gives an empty suffix. The character at
     * index 2 goes into neither part: "abXcd" gives prefix "ab" and suffix "cd".
     */
    private val appFlyerSubSuffix: String? = localRepository.getAppFlyerSub4()
        ?.let { if (it.isNotBlank()) it.drop(3) else null }

    companion object

    /**
     * ローディング表示の有無を通知するSubject.
     */
    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * ONLYONE CARD受付番号の取得.
     *
     * @return 受付番号取得APIのRESPONSE
     */
    fun fetchReceiptNumber(): Single<PriteRixReceiptNumberResponse> {
        // The arguments, including the stored card authentication number, are read when this
        // method is called, not at subscription, so the Single should be created after the
        // requestOtp it relies on has succeeded.
        return eposRepository.getPriteRixReceiptNumber(
            localRepository.getDeviceUUID(),
            appFlyerSubPrefix,
            appFlyerSubSuffix,
            localRepository.getScrambleCardAuthenticationNumber()
        )
            .doOnSubscribe { onReceiptRequestStarted(it) }
            .doOnSuccess { onReceiptNumberResponse(it) }
            .doFinally { onReceiptRequestFinished() }
    }

    /**
     * 受付番号取得開始時の処理.
     */
    private fun onReceiptRequestStarted(disposable: Disposable) {
        // This runs on every subscription, so a retry also clears the stored reception number; if
        // the call then fails or returns a non-success code, nothing replaces it.
        loadingSubject.onNext(true)
        // スクランブル受付番号を削除
        localRepository.clearScrambleReceptionNumberDigital()
    }

    /**
     * スクランブル＆受付番号の保存.
     */
    private fun onReceiptNumberResponse(response: PriteRixReceiptNumberResponse) {
        // 処理成功時のみローカルストレージに保存
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // A success response whose number is null leaves the value cleared, since the start
            // handler already removed it.
            response.scrumbleReceptionNumber?.let {
                localRepository.saveScrambleReceptionNumberDigital(it)
            }
        }
    }

    /**
     * 受付番号取得終了時の処理.
     */
    private fun onReceiptRequestFinished() {
        // doFinally calls this after success, error or disposal, so the loading flag is reset in
        // each case.
        loadingSubject.onNext(false)
    }

    /**
     * 携帯電話番号の入力チェック.
     *
     * @param phone 携帯電話番号
     *
     * @param numbers 携帯電話番号の先頭3桁の一覧
     *
     * @return エラーステータス
     */
    fun validatePhone(phone: String, numbers: Array<String>): ETypeErrorInputPhone {
        // Example with numbers = ["090"]: "09012345678" gives NONE, while "08012345678" and the
        // ten-character "0901234567" both give NUMBER_JAPAN_OR_FULL_INPUT, and "" gives
        // ALPHABET_OR_FULL_SIZE_ERROR.
        return when {
            // The blank and character checks come first, so such an entry gets this error whatever
            // its length.
            phone.isBlank() || phone.isContainAlphaBetOrFullSize() -> {
                ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR
            }
            phone.length == 11 -> {
                when (phone.length < 3) {
                    true -> ETypeErrorInputPhone.NONE
                    else -> {
                        // Only the first three characters are compared, by exact match against the
                        // entries of numbers.
                        val prefix = phone.substring(0, 3)
                        when (numbers.contains(prefix)) {
                            true -> ETypeErrorInputPhone.NONE
                            else -> ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT
                        }
                    }
                }
            }
            else -> ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT
        }
    }

    /**
     * ワンタイムパスワード認証_ONLYONE専用.
     *
     * @return RESPONSE
     */
    fun requestOtp(phoneNumber: String, otp: String): Single<OnlyOneCardApplicationOTPAuthenRespone> {
        // As in fetchReceiptNumber, the request arguments are read when this method is called,
        // while the loading and storage handlers run on subscription, success and termination.
        return eposRepository.postOnlyOneOtpCert(
            localRepository.getDeviceUUID(),
            phoneNumber,
            otp,
            EOtpFunctionId.ONLYONECARD_APPLY.otpId
        )
            .doOnSubscribe { onOtpRequestStarted(it) }
            .doOnSuccess { onOtpResponse(it) }
            .doFinally { onOtpRequestFinished() }
    }

    /**
     * ワンタイムパスワード認証開始時の処理.
     */
    private fun onOtpRequestStarted(disposable: Disposable) {
        // Clearing on subscribe means a failed or non-success authentication leaves the earlier
        // card authentication number removed, which affects what later receipt and behavior calls
        // send.
        loadingSubject.onNext(true)
        // スクランブル認証番号を削除
        localRepository.clearScrambleCardAuthenticationNumber()
    }

    /**
     * スクランブル認証番号の保存.
     */
    private fun onOtpResponse(respone: OnlyOneCardApplicationOTPAuthenRespone) {
        // 処理成功時のみローカルストレージに保存
        if (respone.resultCode == ApiResultStatus.SUCCESS.code) {
            respone.scrambledCardCertNum?.let {
                localRepository.saveScrambleCardAuthenticationNumber(it)
            }
        }
    }

    /**
     * Called through doFinally after success, error or disposal.
     */
    private fun onOtpRequestFinished() {
        loadingSubject.onNext(false)
    }

    /**
     * ユーザ行動履歴登録API.
     *
     * @return ユーザ行動履歴登録APIのRESPONSE
     */
    fun fetchUserBehaviorHistory(): Single<UserBehaviorHistoryRegisResponse> {
        // Emits no loading events and changes no storage. The fixed menu, page, element and action
        // identifiers tag the record, and meta1 to meta4 take the stored reception number, the two
        // SUB4 parts and the stored card authentication number as they are at call time.
        return eposRepository.getUserBehaviorHistoryRegis(
            uuid = localRepository.getDeviceUUID(),
            sessionId = null,
            scrambledCustomerNum = null,
            menuId = "priterix-join",
            pageId = "priterix-join-006",
            pageElementName = "auth_button",
            actionName = "tap",
            meta1 = localRepository.getScrambleReceptionNumberDigital(),
            meta2 = appFlyerSubPrefix,
            meta3 = appFlyerSubSuffix,
            meta4 = localRepository.getScrambleCardAuthenticationNumber()
        )
    }
}
