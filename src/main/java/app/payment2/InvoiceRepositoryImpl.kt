/*
 * Fetches the invoice divide count through the remote repository, publishing loading state around
 * the call and storing any session id that a successful response returns.
 */
package app.payment2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse

class InvoiceRepositoryImpl constructor(private val localRepository: LocalRepository,
                                        private val eposRepository: EposRepository) : InvoiceRepository {

    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    override val loadingState: PublishSubject<Boolean>
        get() = loadingSubject

    override fun getDivideCount(controlNumber: String, amount: Long): Single<InvoiceDivideCntResponse> {

        // Amounts of zero or below go out as null, so 0 gives null and 1500 gives "1500"; a null
        // session id is sent as an empty string, and loadingSubject gets true on subscribe and
        // false after success, error or dispose.
        return eposRepository.getDivideCnt(
                localRepository.deviceUUID, localRepository.loginInfo.sessionId
                ?: "", controlNumber, if (amount > 0) amount.toString() else null)
                .doOnSubscribe { loadingSubject.onNext(true) }
                .doFinally { loadingSubject.onNext(false) }
                .doOnSuccess {
                    // The session id is saved only when the result code matches success and the
                    // response carries one.
                    if(it.resultCode.equals(ApiResultStatus.SUCCESS.code)){
                        it.loginSessionId?.let { sessionId ->
                            localRepository.saveSessionId(sessionId)
                        }
                    }
                }
    }

}
