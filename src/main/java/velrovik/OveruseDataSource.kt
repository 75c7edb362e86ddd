/*
 * Declares what the overuse screen needs from its data layer: the row list, alert texts, a stream
 * of switch states, and a remote sync of an enabled flag per event type.
 */
package velrovik

import io.reactivex.subjects.Subject
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import io.reactivex.Single

interface OveruseDataSource {

    fun observeSwitchAlert(): Subject<Boolean>

    fun getOveruseItems(): List<OveruseItem>

    fun getAlertTitle(): String?

    fun getAlertMessage(): String?

    fun setAlertState(isEnable: Boolean, isTargetUsage: Boolean)

    /**
     * The Single emits one SyncDeviceInfoResponse or an error.
     */
    fun syncDeviceInfo(enabled: Boolean, targetType: EventType): Single<SyncDeviceInfoResponse>
}
