package app.pinch.simulation

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import mc.m_2

interface PinchSimulationRepository {
  /**
   * Emits true when an install or revolve change request starts and false when it finishes.
   */
  val loadingState: b_2<Boolean>
  var installChangeSimulation: PinchInstallChangeSimulationResponse
  var revolveChangeSimulation: PinchRevolveChangeSimulationResponse
  /**
   * Setting this list keeps at most its first six entries.
   */
  var simulatedPaymentList: List<SimulatedPaymentInfo>
  /**
   * Returns null, with no request made, when no login session id is stored.
   */
  fun requestInstallChange(simulateId: String): m_2<PinchInstallChangeResponse>?
  fun requestRevolveChange(simulateId: String): m_2<PinchRevolveChangeResponse>?
  fun saveSessionId(loginSessionId: String)
}
