package app.countermeasure

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import mc.m_2

/**
 * Counter-measure settings and rows; updateSettings takes its three values as strings, not
 * Booleans.
 */
interface VelroVikRepository {
    val isEnabled: Boolean
    val items: List<CounterMeasureItem>
    val velroVikCategory: VelroVikCategory?
    val isLoaded: Boolean

    fun updateSettings(enabled: String, isDisplay: String, category: String)

    val registeredFlow: b_2<Boolean>

    fun syncDeviceInfo(
        registered: Boolean,
        type: CounterMeasureEventType
    ): m_2<SyncDeviceInfoResponse>
}
