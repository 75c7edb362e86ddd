/*
 * Presents the DorveLinHoldDataSource operations to the layers above as Singles, so they depend on
 * the interface while this class chooses the remote implementation. Several calls come in pairs
 * that differ only in their inputs. The past and future fixed-cost lists share one response type,
 * and the ZaltaTix list has a variant without a history serial number. No argument is checked or
 * defaulted here, so empty strings reach the remote source as given.
 */
package jp.co.minetro.epossupportapp.data.source

import jp.co.minetro.epossupportapp.data.source.datasource.DorveLinHoldDataSource
import jp.co.minetro.epossupportapp.data.source.remote.DorveLinHoldRemoteDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import io.reactivex.Single

/**
 * Every household call goes to one DorveLinHoldRemoteDataSource created with the repository.
 * Nothing is cached or transformed here, so each method returns the remote result as it comes
 * back.
 */
class DorveLinHoldRepository : DorveLinHoldDataSource {

    /**
     * Created once per repository and reused for every call, so each repository instance gets its
     * own remote source.
     */
    private val dorveLinHoldDataSource = DorveLinHoldRemoteDataSource()

    override fun customBradaNiaOperation(
        uuid: String,
        sessionId: String,
        usageName: String,
        recurringDiv: String,
        mccCode: String,
        scamCustomerNum: String,
        fixCostFlag: String,
        pinFlag: String
    ): Single<BradaNiaOperationResponse> {
        // All eight arguments are Strings, so the compiler would not catch a swapped order; they
        // must stay in the same order as the remote method's parameters.
        return dorveLinHoldDataSource.customBradaNiaOperation(
            uuid,
            sessionId,
            usageName,
            recurringDiv,
            mccCode,
            scamCustomerNum,
            fixCostFlag,
            pinFlag
        )
    }

    override fun getEpoHomeInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerNum: String
    ): Single<EpoHomeHoldAcquisitionInfoResponse> {
        return dorveLinHoldDataSource.getEpoHomeInformationAcquisition(
            uuid,
            loginSessionId,
            scrambledCustomerNum
        )
    }

    override fun getFutureFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        scamCustomerNum: String
    ): Single<FixedCostListAcquisitionResponse> {
        // The future list takes only the payment day, while getPastFixCostListAcquisition also
        // needs a payment-history serial number; both return FixedCostListAcquisitionResponse.
        return dorveLinHoldDataSource.getFutureFixCostListAcquisition(
            uuid,
            sessionId,
            paymentDay,
            scamCustomerNum
        )
    }

    override fun getZaltaTixListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        pageNumber: String,
        sortDivision: String,
        scamCustomerNum: String
    ): Single<ZaltaTixListAcquisitionResponse> {
        // Paging and sort values arrive as Strings and are not parsed here, so any range or format
        // check on them happens outside this class.
        return dorveLinHoldDataSource.getZaltaTixListAcquisition(
            uuid,
            sessionId,
            paymentDay,
            paymentHistorySerialNum,
            pageNumber,
            sortDivision,
            scamCustomerNum
        )
    }

    override fun getPastFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        scamCustomerNum: String
    ): Single<FixedCostListAcquisitionResponse> {
        return dorveLinHoldDataSource.getPastFixCostListAcquisition(
            uuid,
            sessionId,
            paymentDay,
            paymentHistorySerialNum,
            scamCustomerNum
        )
    }

    /**
     * This is the same list request without paymentHistorySerialNum. Callers that have no serial
     * number use this one instead of getZaltaTixListAcquisition.
     */
    override fun getZaltaTixListAcquisitionWithoutHistoryNumber(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        pageNumber: String,
        sortDivision: String,
        scamCustomerNum: String
    ): Single<ZaltaTixListAcquisitionResponse> {
        return dorveLinHoldDataSource.getZaltaTixListAcquisitionWithoutHistoryNumber(
            uuid,
            sessionId,
            paymentDay,
            pageNumber,
            sortDivision,
            scamCustomerNum
        )
    }
}
