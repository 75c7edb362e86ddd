/*
 * Wraps a repository request that sends eight string fields, publishing a start and end signal on
 * resultSubject while it runs, and sets two local alert flags to true.
 */
package bradania

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse

class BradaNiaViewModel(
        private val localRepository: LocalRepository,
        private val dorveLinHoldRepository: DorveLinHoldRepository
) {

    // Emits true when the linking request is subscribed and false once it has finished.
    val resultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * This runs from doOnSubscribe, so true means the request has started, not that it succeeded.
     */
    private fun markSucceeded(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    /**
     * This runs from doFinally, so false follows success, error and disposal alike.
     */
    private fun markFailed() {
        resultSubject.onNext(false)
    }

    fun requestBradaNia(
            uuid: String,
            sessionId: String,
            usageName: String,
            recurringDiv: String,
            mccCode: String,
            scamCustomerNum: String,
            fixCostFlag: String,
            pinFlag: String
    ): Single<BradaNiaOperationResponse> {
        // The signals are tied to subscription: nothing is published until a caller subscribes,
        // and each extra subscription publishes another true and false pair. Because resultSubject
        // is a PublishSubject, observers that subscribe later miss earlier values.
        return dorveLinHoldRepository.customBradaNiaOperation(
                uuid,
                sessionId,
                usageName,
                recurringDiv,
                mccCode,
                scamCustomerNum,
                fixCostFlag,
                pinFlag
        ).doOnSubscribe { markSucceeded(it) }
                .doFinally { markFailed() }
    }

    fun enableFixedMoveAlert() {
        // These methods only ever set the flags to true; nothing in this class clears them.
        localRepository.setFixedMoveAlertFlag(true)
    }

    fun enableVariableMoveAlert() {
        localRepository.setVariableMoveAlertFlag(true)
    }
}
