/*
 * Declares operations on this data, each returning an RxJava Single that yields one response or an
 * error. Every method begins with uuid, loginSessionId and scrambledCustNum. All further inputs,
 * including months, dates and page values, are Strings, so formatting them is the caller's task.
 */
package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse

import io.reactivex.Single

/**
 * EposHouseHoldData からデータを取得する。
 */
interface DorveLinHoldDataSource {
    fun getEpoHomeInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String
    ): Single<EpoHomeHoldAcquisitionInfoResponse>

    /**
     * operationType and merchantCodeType are free Strings. The interface fixes no allowed values
     * for them, so callers decide what kind of operation a call carries.
     */
    fun customBradaNiaOperation(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        merchantCode: String,
        merchantName: String,
        operationType: String,
        merchantCodeType: String,
        targetMonth: String
    ): Single<BradaNiaOperationResponse>

    fun getFutureFixCostListAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        interestMonth: String
    ): Single<FixedCostListAcquisitionResponse>

    /**
     * Same as getZaltaTixListAcquisitionWithoutHistoryNumber plus token. pageNum and
     * numOfUseResult are Strings, not numbers.
     */
    fun getZaltaTixListAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        intentionDate: String,
        pageNum: String,
        numOfUseResult: String,
        token: String
    ): Single<ZaltaTixListAcquisitionResponse>

    /**
     * Takes the same paging inputs as getZaltaTixListAcquisition, so the two can share call sites
     * that differ only in whether a token is available.
     */
    fun getZaltaTixListAcquisitionWithoutHistoryNumber(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        intentionDate: String,
        pageNum: String,
        numOfUseResult: String
    ): Single<ZaltaTixListAcquisitionResponse>

    /**
     * Differs from getFutureFixCostListAcquisition only by the extra token. Both return
     * FixedCostListAcquisitionResponse for a given interestMonth String.
     */
    fun getPastFixCostListAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        interestMonth: String,
        token: String
    ): Single<FixedCostListAcquisitionResponse>
}
