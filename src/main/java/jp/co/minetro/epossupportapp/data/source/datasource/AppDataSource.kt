package jp.co.minetro.epossupportapp.data.source.datasource

import mc.m_2

import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

/**
 * syncDeviceInfo here also takes loginSessionId and osType, which TutorialDataSource's method of
 * the same name lacks. All flags are passed as String.
 */
interface AppDataSource {
    /**
     * デバイスを同期化する。
     *
     * @param uuid UUID
     * @param loginSessionId ログインセッションID
     * @param scrambledCustNum スクランブルされた会員番号
     * @param deviceToken デバイストークン
     * @param meyasuNotifFlg 目安通知フラグ
     * @param realtimeUseNotifFlg リアルタイム使用通知フラグ
     * @param osType OSタイプ
     */
    fun syncDeviceInfo(
        uuid: String,
        loginSessionId: String,
        scrambledCustNum: String,
        deviceToken: String,
        meyasuNotifFlg: String,
        realtimeUseNotifFlg: String,
        osType: String
    ): m_2<SyncDeviceInfoResponse>
}
