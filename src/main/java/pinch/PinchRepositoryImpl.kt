package pinch

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.datasource.LocalDataSource
import jp.co.minetro.epossupportapp.data.source.datasource.PinchDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import kotlin.math.min
import mc.m_2

/**
 * ピンチクリアの分割変更シミュレーションの状態を保持するRepository
 */
class PinchRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val pinchDataSource: PinchDataSource
) :
    PinchRepository2 {
    companion object {
        /**
         * Used as the last index, so up to MAX_DISPLAY_SIMULATION_PAYMENT + 1 entries (six) are
         * kept.
         */
        private const val MAX_DISPLAY_SIMULATION_PAYMENT = 5
    }

    /**
     * シミュレーション済みかどうか
     */
    private var simulationDone: Boolean = false

    /**
     * canSimulate(true)で返すフラグ
     */
    private var canSimulateOne: Boolean = false

    /**
     * canSimulate(false)で返すフラグ
     */
    private var canSimulateTwo: Boolean = false

    /**
     * 表示するシミュレーション結果(先頭から最大6件)
     */
    private val simulatedPayments = mutableListOf<SimulatedPaymentInfo>()

    private var revolvingCourses: MutableList<RevolvingCourseInfo> = mutableListOf()

    private val idHistory: MutableList<String> = mutableListOf()

    /**
     * 選択中のID
     */
    private var selectedId = ""

    private val loadingSubject = b_2.J<Boolean>()

    override fun isTutorialShown(): Boolean = localDataSource.isTalveTorSimulationInstallmentTutorialShow

    override fun setTutorialShown(isTutorialShown: Boolean) =
        localDataSource.saveTalveTorSimulationInstallmentTutorialShowing(isTutorialShown)

    override fun setSelectedId(id: String) {
        selectedId = id
    }

    /**
     * Returns the held list itself; updateSimulatedPayments clears and refills that same instance.
     */
    override fun getSimulatedPayments(): MutableList<SimulatedPaymentInfo> = simulatedPayments

    override fun updateSimulatedPayments(simulatedRequestList: MutableList<SimulatedPaymentInfo>) {
        simulatedPayments.clear()
        // Inclusive upper index: 10 entries give min(5, 9) = 5, keeping indices 0..5; 3 entries
        // give min(5, 2) = 2, keeping all three.
        val max = min(MAX_DISPLAY_SIMULATION_PAYMENT, simulatedRequestList.size - 1)
        for (i in 0..max) {
            simulatedPayments.add(simulatedRequestList[i])
        }
        // The largest total is taken over the whole given list, not only the kept entries, and
        // written to every kept entry. maxBy throws NoSuchElementException on an empty list.
        simulatedRequestList.maxBy {
            getTotalAmount(it)
        }.also {
            val largest = getTotalAmount(it)
            simulatedPayments.forEach {
                it.largestData = largest
            }
        }
    }

    /**
     * Null or unparsable amounts count as zero: "1000", null, "abc" and "500" sum to 1500.0.
     */
    private fun getTotalAmount(payment: SimulatedPaymentInfo?) =
        payment?.let {
            0f + (it.pmtChangeAmt?.toFloatOrNull() ?: 0f) +
                    (it.pmtUnchangeableAmt?.toFloatOrNull() ?: 0f) +
                    (it.pmtNextShoppingAmt?.toFloatOrNull() ?: 0f) +
                    (it.pmtOtherChangeableAmt?.toFloatOrNull() ?: 0f)
        } ?: 0f

    override fun markSimulated() {
        simulationDone = true
    }

    override fun isSimulated(): Boolean = simulationDone

    override fun setSimulationFlags(canSimulateOne: Boolean, canSimulateTwo: Boolean) {
        this.canSimulateOne = canSimulateOne
        this.canSimulateTwo = canSimulateTwo
    }

    override fun canSimulate(isSimulateOne: Boolean): Boolean {
        // True only when exactly six payments are held, which needs at least six entries in the
        // last update.
        return simulatedPayments.size == 6 && if (isSimulateOne) canSimulateOne else canSimulateTwo
    }

    override fun getLoadingSubject(): b_2<Boolean> = loadingSubject

    override fun saveSessionId(sessionId: String) = localDataSource.saveSessionId(sessionId)

    override fun getDivideChangeValue(): String? =
        localDataSource.commonStartupData.generalMenuMaster?.talveTor?.category?.divideChange?.readValue

    override fun fetchInstallChangeSimulation(
        simulateId: String,
        paymentPreferAmt: String
    ): m_2<PinchInstallChangeSimulationResponse>? =
        localDataSource.loginInfo.sessionId?.let {
            // The handler given to g sets loading to true and the one given to e sets it to false.
            pinchDataSource.getPinchInstallChangeSimulation(
                localDataSource.deviceUUID, it, simulateId, paymentPreferAmt
            )
                .g { onSimulationSuccess(this, it) }
                .e { onSimulationFailure(this) }
        }

    /**
     * Same null rule and loading values as fetchInstallChangeSimulation, without a simulate ID.
     */
    override fun fetchInstallChangeNotSimulation(paymentPreferAmt: String): m_2<PinchInstallChangeSimulationResponse>? =
        localDataSource.loginInfo.sessionId?.let {
            pinchDataSource.getPinchInstallChangeNotSimulation(
                localDataSource.deviceUUID, it, paymentPreferAmt
            )
                .g { onNotSimulationSuccess(this, it) }
                .e { onNotSimulationFailure(this) }
        }

    private fun onSimulationSuccess(repository: PinchRepositoryImpl, it: pc.b_2) {
        repository.loadingSubject.a(true)
    }

    private fun onSimulationFailure(repository: PinchRepositoryImpl) {
        repository.loadingSubject.a(false)
    }

    private fun onNotSimulationSuccess(repository: PinchRepositoryImpl, it: pc.b_2) {
        repository.loadingSubject.a(true)
    }

    private fun onNotSimulationFailure(repository: PinchRepositoryImpl) {
        repository.loadingSubject.a(false)
    }

}
