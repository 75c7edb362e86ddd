package devicesync

import fd.b_2

import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

import mc.m_2

/**
 * Groups notification-permission state and device sync behind one interface.
 */
interface DeviceSyncSource {

    fun enableAllNotifications()

    fun getNotificationAllowedSubject(): b_2<Boolean>

    fun syncDeviceInfo(
        scrambledCustNum: String,
        deviceToken: String
    ): m_2<SyncDeviceInfoResponse>
}
