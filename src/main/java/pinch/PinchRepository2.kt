/*
 * Declares the state and data operations for the pinch clear split-payment change simulation: a
 * persisted tutorial flag, the selected ID, the displayed simulated payments, a simulation-done
 * flag, two capability flags, a loading stream and two server fetches. Both fetch methods return a
 * nullable Single, so a caller must check for null before subscribing.
 */
package pinch

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse

/**
 * ピンチクリアの分割変更シミュレーションのRepository
 */
interface PinchRepository2 {
    fun isTutorialShown(): Boolean
    fun setTutorialShown(isTutorialShown: Boolean)
    fun setSelectedId(id: String)
    fun getSimulatedPayments(): MutableList<SimulatedPaymentInfo>
    fun updateSimulatedPayments(simulatedRequestList: MutableList<SimulatedPaymentInfo>)
    fun markSimulated()
    fun isSimulated(): Boolean
    fun setSimulationFlags(canSimulateOne: Boolean, canSimulateTwo: Boolean)
    fun canSimulate(isSimulateOne: Boolean): Boolean
    fun getLoadingSubject(): PublishSubject<Boolean>
    fun saveSessionId(sessionId: String)
    fun getDivideChangeValue(): String?

    fun fetchInstallChangeSimulation(
        simulateId: String,
        paymentPreferAmt: String
    ): Single<PinchInstallChangeSimulationResponse>?

    fun fetchInstallChangeNotSimulation(
        paymentPreferAmt: String
    ): Single<PinchInstallChangeSimulationResponse>?
}
