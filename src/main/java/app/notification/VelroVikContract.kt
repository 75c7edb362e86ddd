/*
 * Declares what a notification settings source provides: a category, a sync switch, the rows for
 * the adapter, an update of four alert flags, a device sync returning a Single, and a stream of
 * boolean changes.
 */
package app.notification

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

interface VelroVikContract {
    val category: VelroVikCategory?
    var isSyncEnabled: Boolean
    val settingItems: List<NotificationSettingItem>
    fun updateAlertSettings(
        cardUsageFlag: Boolean,
        targetedAlertFlag: Boolean,
        otokuInfoFlag: Boolean,
        maruiInfoFlag: Boolean
    )
    fun syncDeviceInfo(updateFlag: Boolean, eventType: EventType): Single<SyncDeviceInfoResponse>
    val alertChanges: PublishSubject<Boolean>
}
