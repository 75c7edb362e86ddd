/*
 * Implements the DorveLinHold data source by sending XML request bodies through one shared
 * ApiService. Each method builds a request object from its string arguments, serializes it with
 * xml and createRequestBody, and calls an ApiService endpoint. Two methods hand back the
 * endpoint's Single unchanged. The four list methods instead enqueue a Retrofit Call and bridge
 * its callback into a SingleSubject. On that callback path the body is stamped with the server's
 * Date header, a null body becomes an empty response object, and a null error becomes a plain
 * Throwable.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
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
import jp.co.minetro.epossupportapp.extension.xml
import app.util.DateUtils
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response

/**
 * Besides apiService the class has no fields, so each request is built only from its method's
 * arguments.
 */
class DorveLinHoldRemoteDataSource : DorveLinHoldDataSource {

    private val apiService: ApiService

    init {
        // Fetched once at construction from ApiClient.getInstance(null), and all six methods share
        // this service.
        apiService = ApiClient.getInstance(null).service
    }

    /**
     * Maps usageName to affstr_name and fixCostFlag to fixed_flag. All eight values are passed on
     * as strings without any checks.
     */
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
        // Unlike the list calls, this returns the apiService result directly, with no Date
        // stamping and no fallback for an empty body. scamCustomerNum is sent as
        // scrambled_cust_num.
        return apiService.customBradaNiaOperation(
            BradaNiaOperationRequest(
                uuid = uuid,
                login_session_id = sessionId,
                affstr_name = usageName,
                recurring_div = recurringDiv,
                mcc_code = mccCode,
                scrambled_cust_num = scamCustomerNum,
                fixed_flag = fixCostFlag,
                pin_flag = pinFlag
            ).xml.createRequestBody()
        )
    }

    /**
     * Like customBradaNiaOperation, this returns the endpoint's Single as is, so the body gets no
     * Date stamp and no empty-body fallback.
     */
    override fun getEpoHomeInformationAcquisition(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerNum: String
    ): Single<EpoHomeHoldAcquisitionInfoResponse> {
        return apiService.getEpoHomeHoldInformation(
            EpoHomeHoldAcquisitionInfoRequest(
                uuid = uuid,
                login_session_id = loginSessionId,
                scrambled_cust_num = scrambledCustomerNum
            ).xml.createRequestBody()
        )
    }

    /**
     * Sends no pmt_his_seqno, which is what separates it from getPastFixCostListAcquisition. Both
     * post to getFixCostListAcquisition and handle the response the same way.
     */
    override fun getFutureFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        scamCustomerNum: String
    ): Single<FixedCostListAcquisitionResponse> {
        // The request is enqueued while this method runs, not on subscription. SingleSubject keeps
        // its one result, so a subscriber that arrives after the callback still receives it.
        // Disposing a subscriber does not cancel the Call.
        val subject = SingleSubject.create<FixedCostListAcquisitionResponse>()
        apiService.getFixCostListAcquisition(
            body = FixedCostListFutureAcquisitionRequest(
                uuid = uuid,
                login_session_id = sessionId,
                pmt_date = paymentDay,
                scrambled_cust_num = scamCustomerNum
            ).xml.createRequestBody()).enqueue(object : CustomCallback<FixedCostListAcquisitionResponse> {
            // If there is no Date header, currentDateTime keeps whatever value the parsed body
            // already has.
            override fun success(call: Call<FixedCostListAcquisitionResponse>, response: Response<FixedCostListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    // The safe call skips the stamp when the body is null. DateUtils.formatDate
                    // receives the raw header text.
                    response.body()?.currentDateTime = DateUtils.formatDate(it)
                }
                // A null body becomes a fresh FixedCostListAcquisitionResponse, so subscribers
                // never get null, but that fallback carries no Date stamp.
                subject.onSuccess(response.body() ?: FixedCostListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                // RxJava rejects a null error, so a missing Throwable is replaced to make sure the
                // subject still terminates.
                subject.onError(t ?: Throwable())
            }
        })
        // Returned as a Single. The subject ends once, with either a success or an error.
        return subject
    }

    /**
     * Sends pmt_his_seqno along with the paging fields page_num and sort_id. The callback handling
     * matches the fixed-cost methods, using ZaltaTixListAcquisitionResponse types.
     */
    override fun getZaltaTixListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        pageNumber: String,
        sortDivision: String,
        scamCustomerNum: String
    ): Single<ZaltaTixListAcquisitionResponse> {
        // As in the fixed-cost methods, the Call is enqueued at once and the subject replays its
        // single result to late subscribers.
        val subject = SingleSubject.create<ZaltaTixListAcquisitionResponse>()
        apiService.getZaltaTixListAcquisition(
            body = ZaltaTixListAcquisitionRequest(
                uuid = uuid,
                login_session_id = sessionId,
                pmt_date = paymentDay,
                pmt_his_seqno = paymentHistorySerialNum,
                page_num = pageNumber,
                sort_id = sortDivision,
                scrambled_cust_num = scamCustomerNum
            ).xml.createRequestBody()).enqueue(object : CustomCallback<ZaltaTixListAcquisitionResponse> {
            override fun success(call: Call<ZaltaTixListAcquisitionResponse>, response: Response<ZaltaTixListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.formatDate(it)
                }
                // As in the fixed-cost calls, an empty ZaltaTixListAcquisitionResponse
                // replaces a null body and receives no Date stamp.
                subject.onSuccess(response.body() ?: ZaltaTixListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                // Same null-error substitution as on the other callback paths.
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
    ): Single<ZaltaTixListAcquisitionResponse> {
        // Same bridging as getZaltaTixListAcquisition: an immediate enqueue, a Date stamp, an
        // empty-body fallback and a null-error substitution.
        val subject = SingleSubject.create<ZaltaTixListAcquisitionResponse>()
        // This hits the same endpoint as getZaltaTixListAcquisition. The only difference is
        // the request type, which carries no paymentHistorySerialNum.
        apiService.getZaltaTixListAcquisition(
            body = ZaltaTixListAcquisitionWithoutPmtHistoryRequest(
                uuid = uuid,
                login_session_id = sessionId,
                pmt_date = paymentDay,
                page_num = pageNumber,
                sort_id = sortDivision,
                scrambled_cust_num = scamCustomerNum
            ).xml.createRequestBody()).enqueue(object : CustomCallback<ZaltaTixListAcquisitionResponse> {
            override fun success(call: Call<ZaltaTixListAcquisitionResponse>, response: Response<ZaltaTixListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.formatDate(it)
                }
                subject.onSuccess(response.body() ?: ZaltaTixListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                subject.onError(t ?: Throwable())
            }
        })
        return subject
    }

    /**
     * Differs from getFutureFixCostListAcquisition only by sending pmt_his_seqno in a
     * FixedCostListAcquisitionRequest. The endpoint, Date stamping and fallbacks are the same.
     */
    override fun getPastFixCostListAcquisition(
        uuid: String,
        sessionId: String,
        paymentDay: String,
        paymentHistorySerialNum: String,
        scamCustomerNum: String
    ): Single<FixedCostListAcquisitionResponse> {
        val subject = SingleSubject.create<FixedCostListAcquisitionResponse>()
        apiService.getFixCostListAcquisition(
            body = FixedCostListAcquisitionRequest(
                uuid = uuid,
                login_session_id = sessionId,
                pmt_date = paymentDay,
                pmt_his_seqno = paymentHistorySerialNum,
                scrambled_cust_num = scamCustomerNum
            ).xml.createRequestBody()).enqueue(object : CustomCallback<FixedCostListAcquisitionResponse> {
            override fun success(call: Call<FixedCostListAcquisitionResponse>, response: Response<FixedCostListAcquisitionResponse>) {
                // Stamp the body with the server's Date header
                response.headers()["Date"]?.let {
                    response.body()?.currentDateTime = DateUtils.formatDate(it)
                }
                // The same fallback applies as in the future variant: an empty response with no
                // Date stamp when the body is null.
                subject.onSuccess(response.body() ?: FixedCostListAcquisitionResponse())
            }
            override fun error(t: Throwable?) {
                subject.onError(t ?: Throwable())
            }
        })
        return subject
    }
}
