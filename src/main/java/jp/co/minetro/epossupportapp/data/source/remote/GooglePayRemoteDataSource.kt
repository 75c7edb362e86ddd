/*
 * Supplies the Google Pay data calls over the shared ApiService, serialising each request object
 * to XML and sending it as a request body. The information call is asynchronous: it enqueues the
 * Retrofit call and returns a SingleSubject that GooglePayInformationAcquisitionCallback completes
 * later. The usage-judgment call returns the Single that ApiService itself produces.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.source.datasource.GooglePayDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.request.GooglePayInfoAcquisitionRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.GooglePayUsageJudgmentRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.xml
import io.reactivex.Single

class GooglePayRemoteDataSource : GooglePayDataSource {

    private val apiService: ApiService = ApiClient.getInstance(null).service

    override fun getGooglePayInformationAcquisition(
            uuid: String,
            loginSessionId: String,
            appId: String,
            androidDeviceId: String,
            googlepayWalletId: String
    ): Single<GooglePayInfoAcquisitionResponse> {
        // Returned before the call finishes. A SingleSubject keeps its terminal event, so a
        // subscriber that arrives after the response still receives it.
        val single = SingleSubject.create<GooglePayInfoAcquisitionResponse>()

        val xmlString = GooglePayInfoAcquisitionRequest(
                uuid,
                loginSessionId,
                appId,
                androidDeviceId,
                googlepayWalletId
        ).xml
        // enqueue runs the call asynchronously, and the callback completes single with either the
        // decrypted response or the error.
        apiService
                .getGooglePayInformationAcquisition(xmlString.createRequestBody())
                .enqueue(GooglePayInformationAcquisitionCallback(single))

        return single
    }

    override fun getGooglePayUsageJudgment(
            uuid: String,
            loginSessionId: String,
            googlePayTokenInfo: List<GooglePayTokenInfo>
    ): Single<GooglePayUsageJudgmentResponse> {

        // toMutableList copies the token list, so the request is built from a new list rather than
        // the caller's.
        val xmlString = GooglePayUsageJudgmentRequest(
                uuid,
                loginSessionId,
                googlePayTokenInfo.toMutableList()
        ).xml
        return apiService.getGooglePayUsageJudgment(xmlString.createRequestBody())
    }

}
