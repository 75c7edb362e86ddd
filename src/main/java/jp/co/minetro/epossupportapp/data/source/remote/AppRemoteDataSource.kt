/*
 * Syncs device information with the server: syncDeviceInfo combines its arguments with three fixed
 * flags into a SyncDeviceInfoRequest, serializes that through the xml extension into an OkHttp
 * RequestBody, and returns the ApiService call as an RxJava Single.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import jp.co.minetro.epossupportapp.data.source.datasource.AppDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.request.SyncDeviceInfoRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.xml

import io.reactivex.Single

import okhttp3.RequestBody

/**
 * App Remote Data Source.
 */
class AppRemoteDataSource : AppDataSource {

    override fun syncDeviceInfo(
        uuid : String,
        scrambledCustNum : String,
        deviceToken : String,
        meyasuNotifFlg : String,
        realtimeUseNotifFlg : String,
        maruiOtokuNotifFlg : String,
        maruiNewsNotifFlg : String) : Single<SyncDeviceInfoResponse> {
        // 電子請求代理店フラグ
        val edsCollectionFlg = "1"
        // Both tutorial flags are always sent as "1"; no caller can change them.
        val tutoDiscFlg = "1"
        val tutoInstFlg = "1"

        // The arguments are positional, and most are Strings, so a swapped order still compiles
        // but fills the wrong request fields.
        val requestBody: RequestBody = (
                SyncDeviceInfoRequest(uuid,
                        scrambledCustNum,
                        deviceToken,
                        meyasuNotifFlg,
                        realtimeUseNotifFlg,
                        edsCollectionFlg,
                        tutoDiscFlg,
                        tutoInstFlg,
                        maruiOtokuNotifFlg,
                        maruiNewsNotifFlg).xml).createRequestBody()
        return apiService.syncDeviceInfo(requestBody)
    }

    /**
     * Property initializers run at construction, so apiService is set before any syncDeviceInfo
     * call.
     */
    private val apiService: ApiService = ApiClient
            .getInstance(null)
            .service
}
