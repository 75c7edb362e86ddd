/*
 * Forwards a device-info sync to a remote data source and returns its Single unchanged, so any
 * result or error comes straight from that source.
 */
package jp.co.minetro.epossupportapp.data.source

import jp.co.minetro.epossupportapp.data.source.datasource.AppDataSource
import jp.co.minetro.epossupportapp.data.source.remote.AppRemoteDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import io.reactivex.Single

class AppRepository : AppDataSource {

    private val appRemoteDataSource = AppRemoteDataSource()

    override fun syncDeviceInfo(
        uuid: String,
        scrambledCustNum: String,
        deviceToken: String,
        meyasuNotifFlg: String,
        realtimeUseNotifFlg: String,
        maruiOtokuNotifFlg: String,
        maruiNewsNotifFlg: String
    ): Single<SyncDeviceInfoResponse> {
        // The seven strings go through in the order received, and the notification flags are
        // neither checked nor converted here.
        return appRemoteDataSource.syncDeviceInfo(
            uuid,
            scrambledCustNum,
            deviceToken,
            meyasuNotifFlg,
            realtimeUseNotifFlg,
            maruiOtokuNotifFlg,
            maruiNewsNotifFlg
        )
    }
}
