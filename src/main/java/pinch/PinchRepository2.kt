package pinch

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import mc.m_2

/**
 * ピンチクリアの分割変更シミュレーションのRepository
 */
interface PinchRepository2 {
    fun isTutorialShown(): Boolean
    fun setTutorialShown(isTutorialShown: Boolean)
    fun setSelectedId(id: String)
    fun getSimulatedPayments(): MutableList<SimulatedPaymentInfo>
    /**
     * Keeps at most the first six entries of the given list, which must not be empty.
     */
    fun updateSimulatedPayments(simulatedRequestList: MutableList<SimulatedPaymentInfo>)
    fun markSimulated()
    fun isSimulated(): Boolean
    fun setSimulationFlags(canSimulateOne: Boolean, canSimulateTwo: Boolean)
    /**
     * True returns the first flag given to setSimulationFlags, false the second.
     */
    fun canSimulate(isSimulateOne: Boolean): Boolean
    fun getLoadingSubject(): b_2<Boolean>
    fun saveSessionId(sessionId: String)
    fun getDivideChangeValue(): String?

    fun fetchInstallChangeSimulation(
        simulateId: String,
        paymentPreferAmt: String
    ): m_2<PinchInstallChangeSimulationResponse>?

    fun fetchInstallChangeNotSimulation(
        paymentPreferAmt: String
    ): m_2<PinchInstallChangeSimulationResponse>?
}
