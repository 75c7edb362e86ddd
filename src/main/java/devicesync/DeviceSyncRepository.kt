package devicesync

import fd.b_2

import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

import mc.m_2

/**
 * 端末同期に関するデータを提供するクラス
 *
 */

class DeviceSyncRepository(
    private val loginRepository: LoginRepository,
    private val localRepository: LocalRepository
) :
    DeviceSyncSource {
    /**
     * Created once per repository; every caller of getNotificationAllowedSubject gets this same
     * instance.
     */
    private val notificationAllowedSubject: b_2<Boolean> = b_2.J()

    /**
     * プッシュ通知の種類すべてを許可に変更する
     *
     */
    override fun enableAllNotifications() {
        // Each notification category is saved separately; a new category needs its own save call
        // here.
        localRepository.saveMeyasuNotificationAllowed(true)
        localRepository.saveRealtimeUseNotificationAllowed(true)
        localRepository.saveOtokuInformationNotificationAllowed(true)
        localRepository.saveMaruiInformationNotificationAllowed(true)
    }

    /**
     * 通知許可のSubjectを返す
     *
     */
    override fun getNotificationAllowedSubject(): b_2<Boolean> {
        return notificationAllowedSubject
    }

    /**
     * 端末同期処理。
     */
    override fun syncDeviceInfo(
        scrambledCustNum: String,
        deviceToken: String
    ): m_2<SyncDeviceInfoResponse> {
        // The device UUID is read from local storage on every call; the seven trailing arguments
        // are always "1".
        return loginRepository.syncDeviceInfo(
            localRepository.getDeviceUUID(),
            scrambledCustNum,
            deviceToken,
            "1",
            "1",
            "1",
            "1",
            "1",
            "1",
            "1"
        )
    }
}
