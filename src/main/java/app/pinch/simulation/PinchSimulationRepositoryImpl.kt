/*
 * Keeps the pinch simulation results in memory and sends install or revolve change requests
 * through PinchRepository, using the stored device UUID and login session id. Setting
 * simulatedPaymentList copies at most six entries and gives each one the largest total among them,
 * so all kept entries carry the same value. Each request emits true on loadingState when
 * subscribed and false when it ends, whether by success, error or disposal.
 */
package app.pinch.simulation

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import kotlin.math.min

class PinchSimulationRepositoryImpl(
  private val localRepository: LocalRepository,
  private val talveTorRepository: PinchRepository
) : PinchSimulationRepository {
  /**
   * Backing list exposed by simulatedPaymentList; the setter refills it in place instead of
   * replacing it.
   */
  private val simulatedPayments = mutableListOf<SimulatedPaymentInfo>()

  override val loadingState: PublishSubject<Boolean> = PublishSubject.create()
  override var installChangeSimulation = PinchInstallChangeSimulationResponse()

  override var revolveChangeSimulation = PinchRevolveChangeSimulationResponse()

  override var simulatedPaymentList: List<SimulatedPaymentInfo>
    get() = simulatedPayments
    set(value) {
      simulatedPayments.clear()
      // The range 0..min(5, size - 1) keeps up to six items: 10 inputs give indices 0..5, and 3
      // inputs give 0..2.
      for (i in 0..min(5, value.size - 1)) {
        simulatedPayments.add(value[i])
      }
      // 最大額を計算する
      val maxTotalAmount = calculateTotalAmount(simulatedPayments.maxWith(Comparator { o1, o2 -> calculateTotalAmount(o1).compareTo(calculateTotalAmount(o2)) }))
      // Each kept entry gets the same largestData, which is the total of the entry with the
      // highest total.
      simulatedPayments.forEach { it.largestData = maxTotalAmount }
    }

  /**
   * Sums the four amount strings, and a null or non-numeric string adds 0. Example: "1200", "300",
   * null and "abc" give 1500f. A null entry gives 0f.
   */
  private fun calculateTotalAmount(data: SimulatedPaymentInfo?): Float {
    if (data == null) return 0f
    var amount: Float = 0f

    data.pmtChangeAmt?.let { amount += it.toDoubleOrNull()?.toFloat() ?: 0f }
    data.pmtUnchangeableAmt?.let { amount += it.toDoubleOrNull()?.toFloat() ?: 0f }

    data.pmtNextShoppingAmt?.let { amount += it.toDoubleOrNull()?.toFloat() ?: 0f }
    data.pmtOtherChangeableAmt?.let { amount += it.toDoubleOrNull()?.toFloat() ?: 0f }

    return amount
  }

  private fun onInstallRequestStarted(disposable: Disposable) {
    loadingState.onNext(true)
  }

  private fun onInstallRequestFinished() {
    loadingState.onNext(false)
  }

  private fun onRevolveRequestStarted(disposable: Disposable) {
    loadingState.onNext(true)
  }

  private fun onRevolveRequestFinished() {
    loadingState.onNext(false)
  }

  override fun requestInstallChange(simulateId: String): Single<PinchInstallChangeResponse>? {
    // With no stored session id no request is built, and the caller gets null instead of a Single.
    val sessionId = localRepository.loginInfo.sessionId ?: return null
    return talveTorRepository.getPinchInstallChange(localRepository.deviceUUID, sessionId, simulateId)
      .doOnSubscribe(::onInstallRequestStarted)
      .doFinally(::onInstallRequestFinished)
  }

  override fun requestRevolveChange(simulateId: String): Single<PinchRevolveChangeResponse>? {
    // Same session check as requestInstallChange; on null, nothing is sent and loadingState is not
    // touched.
    val sessionId = localRepository.loginInfo.sessionId ?: return null
    return talveTorRepository.getPinchRevolveChange(localRepository.deviceUUID, sessionId, simulateId)
      .doOnSubscribe(::onRevolveRequestStarted)
      .doFinally(::onRevolveRequestFinished)
  }

  override fun saveSessionId(loginSessionId: String) {
    localRepository.saveSessionId(loginSessionId)
  }

  companion object
}
