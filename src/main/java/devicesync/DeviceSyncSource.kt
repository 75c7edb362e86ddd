/*
 * Contract for device sync: bulk-enabling notifications, sharing a notification-permission
 * subject, and syncing the device with a customer number and push token.
 */
package devicesync


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse


interface DeviceSyncSource {

    fun enableAllNotifications()

    fun getNotificationAllowedSubject(): PublishSubject<Boolean>

    fun syncDeviceInfo(
        scrambledCustNum: String,
        deviceToken: String
    ): Single<SyncDeviceInfoResponse>
}
