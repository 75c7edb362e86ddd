/*
 * Serves device synchronisation by combining local storage with the login backend.
 * enableAllNotifications writes four notification-permission flags locally. syncDeviceInfo adds
 * the stored device UUID to the caller's customer number and token before calling the login
 * repository. One subject is shared for notification-permission changes.
 */
package devicesync


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse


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
     * Every caller gets this same instance; as a PublishSubject it replays nothing, so subscribers
     * see only values emitted after they subscribe.
     */
    private val notificationAllowedSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * プッシュ通知の種類すべてを許可に変更する
     *
     */
    override fun enableAllNotifications() {
        localRepository.saveMeyasuNotificationAllowed(true)
        localRepository.saveRealtimeUseNotificationAllowed(true)
        localRepository.saveOtokuInformationNotificationAllowed(true)
        localRepository.saveMaruiInformationNotificationAllowed(true)
    }

    /**
     * 通知許可のSubjectを返す
     *
     */
    override fun getNotificationAllowedSubject(): PublishSubject<Boolean> {
        return notificationAllowedSubject
    }

    /**
     * 端末同期処理。
     */
    override fun syncDeviceInfo(
        scrambledCustNum: String,
        deviceToken: String
    ): Single<SyncDeviceInfoResponse> {
        // The UUID is read at call time, and seven constant "1" arguments always follow the token;
        // the Single is returned unchanged from the login repository.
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
