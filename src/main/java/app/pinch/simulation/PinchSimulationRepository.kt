/*
 * Declares the shared state and requests of the pinch payment simulation. It covers the latest
 * install and revolve simulation responses, the simulated payment list, a stream of loading flags,
 * and two change requests keyed by simulate id.
 */
package app.pinch.simulation

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse

interface PinchSimulationRepository {
  /**
   * As a PublishSubject, it gives each subscriber only the values emitted after it subscribes.
   */
  val loadingState: PublishSubject<Boolean>
  var installChangeSimulation: PinchInstallChangeSimulationResponse
  var revolveChangeSimulation: PinchRevolveChangeSimulationResponse
  var simulatedPaymentList: List<SimulatedPaymentInfo>
  /**
   * A nullable Single lets an implementation decline to build a request.
   */
  fun requestInstallChange(simulateId: String): Single<PinchInstallChangeResponse>?
  fun requestRevolveChange(simulateId: String): Single<PinchRevolveChangeResponse>?
  fun saveSessionId(loginSessionId: String)
}
