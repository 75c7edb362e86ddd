/*
 * Sends the tutorial's spending-target calls and its device sync as XML POSTs. Each method fills a
 * request model, serializes it with the xml extension, wraps it with createRequestBody and returns
 * the ApiService Single unchanged, with no caching, retry or ordering between the calls.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.datasource.TutorialDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.request.MeyasuInfoRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SyncDeviceInfoRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.UpdateMeyasuRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.xml

/**
 * Remote TutorialDataSource: the spending-target (meyasu) calls and the device sync sent from the
 * tutorial, which carries only the first two notification flags.
 */
class TutorialRemoteDataSource(
    private val api: ApiService = ApiClient.getInstance(null).service
) : TutorialDataSource {

    /**
     * Posts to meyasu_info with only the uuid and the customer number.
     */
    override fun getMeyasuInfo(uuid: String, custNum: String): Single<MeyasuInfoResponse> =
        api.getMeyasuInfo(MeyasuInfoRequest(uuid, custNum).xml.createRequestBody())

    /**
     * Posts to meyasu_update; meyasuFLg is forwarded as a String, and a null token goes into the
     * request model unchanged.
     */
    override fun updateMeyasu(uuid: String, custNum: String, meyasuFLg: String, token: String?): Single<UpdateMeyasuResponse> =
        api.updateMeyasu(UpdateMeyasuRequest(uuid, custNum, meyasuFLg, token).xml.createRequestBody())

    /**
     * Named arguments map noticeFlag to meyasu_notif_flg and usageNoticeFlag to
     * realtime_use_notif_flg, and custNum to scrambled_cust_num; swapping the two flag parameters
     * at a call site would swap the flags sent to the server.
     */
    override fun syncDeviceInfo(
        uuid: String, custNum: String, token: String?, noticeFlag: String?, usageNoticeFlag: String?
    ): Single<SyncDeviceInfoResponse> = api.syncDeviceInfo(
        SyncDeviceInfoRequest(
            uuid = uuid, scrambled_cust_num = custNum, device_token = token,
            meyasu_notif_flg = noticeFlag, realtime_use_notif_flg = usageNoticeFlag
        ).xml.createRequestBody()
    )
}
