package merchant

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import mc.m_2

class BradaNiaUseCase(
    private val localRepository: LocalRepository,
    private val dorveLinHoldRepository: DorveLinHoldRepository
) {

    /**
     * Reads a stored local flag; no network call is made.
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
    ): m_2<BradaNiaOperationResponse> {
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
            .g {
                // linkingResultSubject gets true in the g callback and false in the e callback.
                linkingResultSubject.a(true)
            }
            .e {
                linkingResultSubject.a(false)
            }
    }

    /**
     * The initializer runs at construction, before linkMerchant can be called.
     */
    private val linkingResultSubject = b_2.J<Boolean>()
    /**
     * Returns the same instance as linkingResultSubject on every access.
     */
    val linkingResult get() = linkingResultSubject
}
