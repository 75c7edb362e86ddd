package app.notification

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import mc.m_2

interface VelroVikContract {
    val category: VelroVikCategory
    var isSyncEnabled: Boolean
    /**
     * Each entry is rendered by NotificationSettingAdapter, where its cornerType selects header or
     * row layout.
     */
    val settingItems: List<NotificationSettingItem>
    fun updateAlertSettings(
        cardUsageFlag: Boolean,
        targetedAlertFlag: Boolean,
        otokuInfoFlag: Boolean,
        maruiInfoFlag: Boolean
    )
    /**
     * Pairs an update flag with the EventType a setting row reported.
     */
    fun syncDeviceInfo(updateFlag: Boolean, eventType: EventType): m_2<SyncDeviceInfoResponse>
    val alertChanges: b_2<Boolean>
}
