package jp.co.minetro.epossupportapp.data.source.datasource

import io.reactivex.Single

import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

/**
 * syncDeviceInfo here also takes the two marui flags, which TutorialDataSource's method of the
 * same name lacks. All flags are passed as String.
 */
interface AppDataSource {
    /**
     * デバイスを同期化する。
     *
     * @param uuid UUID
     * @param scrambledCustNum スクランブルされた会員番号
     * @param deviceToken デバイストークン
     * @param meyasuNotifFlg 目安通知フラグ
     * @param realtimeUseNotifFlg リアルタイム使用通知フラグ
     * @param maruiOtokuNotifFlg マルイお得情報通知フラグ
     * @param maruiNewsNotifFlg マルイニュース通知フラグ
     */
    fun syncDeviceInfo(
        uuid: String,
        scrambledCustNum: String,
        deviceToken: String,
        meyasuNotifFlg: String,
        realtimeUseNotifFlg: String,
        maruiOtokuNotifFlg: String,
        maruiNewsNotifFlg: String
    ): Single<SyncDeviceInfoResponse>
}
