package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse

import io.reactivex.Single

/**
 * Tutorial Data Source interface
 */
interface TutorialDataSource {

    /**
     * 目やす情報取得
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     */
    fun getMeyasuInfo(
            uuid: String,
            custNum: String
    ): Single<MeyasuInfoResponse>

    /**
     * 目やす情報更新
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     */
    fun updateMeyasu(
            uuid: String,
            custNum: String,
            meyasuFLg:String,
            token:String? = null
    ): Single<UpdateMeyasuResponse>

    /**
     * デバイス情報同期
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     * @param token デバイストークン
     * @param noticeFlag
     * @param usageNoticeFlag
     */
    fun syncDeviceInfo(uuid: String,
                       custNum: String,
                       token: String?,
                       noticeFlag: String?,
                       usageNoticeFlag: String?
    ): Single<SyncDeviceInfoResponse>
}
