/*
 * Declares the source the counter-measure screen relies on: an enabled flag, its row items, a
 * category and a load state. It also offers a setter that takes raw string settings, a stream of
 * registration flags and a device-info sync returning one response.
 */
package app.countermeasure

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

interface VelroVikRepository {
    val isEnabled: Boolean
    val items: List<CounterMeasureItem>
    val velroVikCategory: VelroVikCategory?
    val isLoaded: Boolean

    fun updateSettings(enabled: String?, isDisplay: String?, category: String?)

    val registeredFlow: PublishSubject<Boolean>

    fun syncDeviceInfo(
        registered: Boolean,
        type: CounterMeasureEventType
    ): Single<SyncDeviceInfoResponse>
}
