/*
 * Forwards a merchant-link request to DorveLinHoldRepository and brackets each subscription with
 * true and false on linkingResult. It also exposes a flag read from LocalRepository.
 */
package merchant

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse

class BradaNiaUseCase(
    private val localRepository: LocalRepository,
    private val dorveLinHoldRepository: DorveLinHoldRepository
) {

    /**
     * Reads the flag from LocalRepository on every call. Nothing is cached here.
     */
    fun isVariableMoveAlert(): Boolean {
        return localRepository.isVariableMoveAlertFlag
    }

    /**
     * All arguments are forwarded unchanged and in the same order to
     * customBradaNiaOperation.
     */
    fun linkMerchant(
        uuid: String,
        sessionId: String,
        usageName: String,
        recurringDiv: String,
        mccCode: String,
        scamCustomerNum: String,
        fixCostFlag: String,
        pinFlag: String
    ): Single<BradaNiaOperationResponse> {
        return dorveLinHoldRepository.customBradaNiaOperation(
            uuid,
            sessionId,
            usageName,
            recurringDiv,
            mccCode,
            scamCustomerNum,
            fixCostFlag,
            pinFlag
        )
            .doOnSubscribe {
                // linkingResultSubject gets true in the doOnSubscribe callback and false in the doFinally callback.
                linkingResultSubject.onNext(true)
            }
            .doFinally {
                // doFinally runs after success, after error and on dispose, so every true emitted
                // at subscribe is followed by a false.
                linkingResultSubject.onNext(false)
            }
    }

    /**
     * PublishSubject delivers only to observers subscribed at the moment of emission. Observers
     * must therefore subscribe to linkingResult before the Single from linkMerchant is subscribed,
     * or they miss the true.
     */
    private val linkingResultSubject = PublishSubject.create<Boolean>()
    /**
     * Returns the same subject instance on every read.
     */
    val linkingResult get() = linkingResultSubject
}
