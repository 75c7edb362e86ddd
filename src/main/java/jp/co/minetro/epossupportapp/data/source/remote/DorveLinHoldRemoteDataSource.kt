package jp.co.minetro.epossupportapp.data.source.remote

import fd.c_2
import jp.co.minetro.epossupportapp.data.source.datasource.DorveLinHoldDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.request.EpoHomeHoldAcquisitionInfoRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.FixedCostListAcquisitionRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.FixedCostListFutureAcquisitionRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.BradaNiaOperationRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.ZaltaTixListAcquisitionRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.ZaltaTixListAcquisitionWithoutPmtHistoryRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.getXml
import app.util.DateUtils
import mc.m_2
import retrofit2.Call
import retrofit2.Response

class DorveLinHoldRemoteDataSource : DorveLinHoldDataSource {

    private val apiService: ApiService

    init {
        // The service is fetched once at construction and shared by every call on this instance.
        apiService = ApiClient.getInstance(null).service
    }

    override fun customBradaNiaOperation(
        uuid: String,
        sessionId: String,
        usageName: String,
        recurringDiv: String,
        mccCode: String,
        scamCustomerNum: String,
        fixCostFlag: String,
        pinFlag: String
    ): m_2<BradaNiaOperationResponse> {
        // Unlike the list calls, this returns the apiService result directly, with no Date
        // stamping and no fallback for an empty body. scamCustomerNum is sent as
        // scrambledCustomerNum.
        return apiService.customBradaNiaOperation(
            BradaNiaOperationRequest(
                uuid = uuid,
                loginSessionID = sessionId,
                usageName = usageName,
                recurringDiv = recurringDiv,
                mccCode = mccCode,
                scrambledCustomerNum = scamCustomerNum,
                fixCostFlag = fixCostFlag,
                pinFlag = pinFlag
            ).getXml().createRequestBody()
        )
    }

    override fun getEpoHomeInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerNum: String
    ): m_2<EpoHomeHoldAcquisitionInfoResponse> {
        // Arguments pass through unchecked, so empty strings reach the server unchanged. The
        // request is serialized to XML and then wrapped as the body.
        return apiService.getEpoHomeHoldInformation(
            EpoHomeHoldAcquisitionInfoRequest(
                uuid = uuid,
                loginSessionID = loginSessionId,
                scrambledCustomerNum = scrambledCustomerNum
            ).getXml().createRequestBody()
        )
    }

    override fun getFutureFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        scamCustomerNum: String
    ): m_2<FixedCostListAcquisitionResponse> {
        val subject = c_2.A<FixedCostListAcquisitionResponse>()
        // The future list sends no paymentHistorySerialNum. The past variant uses the same
        // endpoint with that field added.
        apiService.getFixCostListAcquisition(
            body = FixedCostListFutureAcquisitionRequest(
                uuid = uuid,
                loginSessionId = sessionId,
                paymentDay = paymentDay,
                scamCustomerNum = scamCustomerNum
            ).getXml().createRequestBody()).enqueue(object : CustomCallback<FixedCostListAcquisitionResponse> {
            override fun success(call: Call<FixedCostListAcquisitionResponse>, response: Response<FixedCostListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    // This runs before the body is handed to subject, so the stamped time goes out
                    // with it. If the Date header is absent, currentDateTime keeps whatever the
                    // body was parsed with.
                    response.body()?.currentDateTime = DateUtils.parseDateTime(it)
                }
                // A missing body is replaced by a freshly built FixedCostListAcquisitionResponse,
                // so callers always receive a non-null response. That fallback never gets the Date
                // stamp, because the stamp above only applies to a non-null body.
                subject.a(response.body() ?: FixedCostListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                // CustomCallback may pass a null throwable. A bare Throwable stands in so onError
                // always gets a non-null value.
                subject.onError(t ?: Throwable())
            }
        })
        // Retrofit's enqueue runs the call asynchronously. subject is returned before success or
        // error fires and is filled in later from the callback.
        return subject
    }

    override fun getZaltaTixListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        pageNumber: String,
        sortDivision: String,
        scamCustomerNum: String
    ): m_2<ZaltaTixListAcquisitionResponse> {
        val subject = c_2.A<ZaltaTixListAcquisitionResponse>()
        apiService.getZaltaTixListAcquisition(
            body = ZaltaTixListAcquisitionRequest(
                uuid = uuid,
                loginSessionId = sessionId,
                paymentDay = paymentDay,
                paymentHistorySerialNum = paymentHistorySerialNum,
                pageNumber = pageNumber,
                sortDivision = sortDivision,
                scamCustomerNum = scamCustomerNum
            ).getXml().createRequestBody()).enqueue(object : CustomCallback<ZaltaTixListAcquisitionResponse> {
            override fun success(call: Call<ZaltaTixListAcquisitionResponse>, response: Response<ZaltaTixListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.parseDateTime(it)
                }
                // As in the fixed-cost calls, an empty ZaltaTixListAcquisitionResponse
                // replaces a null body and receives no Date stamp.
                subject.a(response.body() ?: ZaltaTixListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                subject.onError(t ?: Throwable())
            }
        })
        return subject
    }

    override fun getZaltaTixListAcquisitionWithoutHistoryNumber(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        pageNumber: String,
        sortDivision: String,
        scamCustomerNum: String
    ): m_2<ZaltaTixListAcquisitionResponse> {
        val subject = c_2.A<ZaltaTixListAcquisitionResponse>()
        // This hits the same endpoint as getZaltaTixListAcquisition. The only difference is
        // the request type, which carries no paymentHistorySerialNum.
        apiService.getZaltaTixListAcquisition(
            body = ZaltaTixListAcquisitionWithoutPmtHistoryRequest(
                uuid = uuid,
                loginSessionId = sessionId,
                paymentDay = paymentDay,
                pageNumber = pageNumber,
                sortDivision = sortDivision,
                scamCustomerNum = scamCustomerNum
            ).getXml().createRequestBody()).enqueue(object : CustomCallback<ZaltaTixListAcquisitionResponse> {
            override fun success(call: Call<ZaltaTixListAcquisitionResponse>, response: Response<ZaltaTixListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.parseDateTime(it)
                }
                subject.a(response.body() ?: ZaltaTixListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                subject.onError(t ?: Throwable())
            }
        })
        return subject
    }

    override fun getPastFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        scamCustomerNum: String
    ): m_2<FixedCostListAcquisitionResponse> {
        val subject = c_2.A<FixedCostListAcquisitionResponse>()
        // This shares the endpoint with getFutureFixCostListAcquisition. The past list differs
        // only by also sending paymentHistorySerialNum.
        apiService.getFixCostListAcquisition(
            body = FixedCostListAcquisitionRequest(
                uuid = uuid,
                loginSessionId = sessionId,
                paymentDay = paymentDay,
                paymentHistorySerialNum = paymentHistorySerialNum,
                scamCustomerNum = scamCustomerNum
            ).getXml().createRequestBody()).enqueue(object : CustomCallback<FixedCostListAcquisitionResponse> {
            override fun success(call: Call<FixedCostListAcquisitionResponse>, response: Response<FixedCostListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.parseDateTime(it)
                }
                subject.a(response.body() ?: FixedCostListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                subject.onError(t ?: Throwable())
            }
        })
        return subject
    }
}
