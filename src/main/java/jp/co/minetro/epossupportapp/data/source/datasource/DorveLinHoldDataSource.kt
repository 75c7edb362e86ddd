package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse

import mc.m_2

/**
 * EposHouseHoldData からデータを取得する。
 */
interface DorveLinHoldDataSource {
    fun getEpoHomeInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String
    ): m_2<EpoHomeHoldAcquisitionInfoResponse>

    /**
     * Every field, including operationType and targetMonth, is passed as String. This interface
     * fixes no format for them.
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
    ): m_2<BradaNiaOperationResponse>

    fun getFutureFixCostListAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        interestMonth: String
    ): m_2<FixedCostListAcquisitionResponse>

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
    ): m_2<ZaltaTixListAcquisitionResponse>

    fun getZaltaTixListAcquisitionWithoutHistoryNumber(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        intentionDate: String,
        pageNum: String,
        numOfUseResult: String
    ): m_2<ZaltaTixListAcquisitionResponse>

    /**
     * Unlike getFutureFixCostListAcquisition, this one needs a token. Both return
     * FixedCostListAcquisitionResponse.
     */
    fun getPastFixCostListAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        interestMonth: String,
        token: String
    ): m_2<FixedCostListAcquisitionResponse>
}
