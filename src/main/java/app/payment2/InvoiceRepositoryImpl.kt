package app.payment2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import mc.m_2

class InvoiceRepositoryImpl constructor(private val localRepository: LocalRepository,
                                        private val eposRepository: EposRepository) : InvoiceRepository {

    private val loadingSubject: b_2<Boolean> = b_2.J()

    override val loadingState: b_2<Boolean>
        get() = loadingSubject

    override fun getDivideCount(controlNumber: String, amount: Long): m_2<InvoiceDivideCntResponse> {

        // A zero or negative amount is sent as null, and a missing session id as an empty string.
        return eposRepository.getDivideCnt(
                localRepository.deviceUUID, localRepository.loginInfo.sessionId
                ?: "", controlNumber, if (amount > 0) amount.toString() else null)
                .g { loadingSubject.a(true) }
                .e { loadingSubject.a(false) }
                .h {
                    // The returned session id is stored only on a success code, and a null id
                    // leaves the stored one unchanged.
                    if(it.resultCode.equals(ApiResultStatus.SUCCESS.code)){
                        it.loginSessionId?.let { sessionId ->
                            localRepository.saveSessionId(sessionId)
                        }
                    }
                }
    }

}
