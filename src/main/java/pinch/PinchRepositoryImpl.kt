/*
 * Keeps the simulation state in memory and hands persisted values and server calls to the two data
 * sources. updateSimulatedPayments trims a result to at most six entries and stamps each one with
 * the largest total. canSimulate depends on that list being full. Both fetch methods build a
 * request only when a login session ID exists, and report loading through loadingSubject while it
 * runs.
 */
package pinch

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.datasource.LocalDataSource
import jp.co.minetro.epossupportapp.data.source.datasource.PinchDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import kotlin.math.min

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
         * Used as the last inclusive index, not as a count, so up to six payments are kept
         * (indices 0 to 5).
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

    private val loadingSubject = PublishSubject.create<Boolean>()

    override fun isTutorialShown(): Boolean = localDataSource.isTalveTorSimulationInstallmentTutorialShow()

    override fun setTutorialShown(isTutorialShown: Boolean) =
        localDataSource.saveTalveTorSimulationInstallmentTutorialShowing(isTutorialShown)

    override fun setSelectedId(id: String) {
        selectedId = id
    }

    override fun getSimulatedPayments(): MutableList<SimulatedPaymentInfo> = simulatedPayments

    override fun updateSimulatedPayments(simulatedRequestList: MutableList<SimulatedPaymentInfo>) {
        simulatedPayments.clear()
        // The bound is the smaller of 5 and the last index: a list of 10 gives 5 (six items kept),
        // a list of 3 gives 2 (all three kept), and an empty list gives -1, so the loop adds
        // nothing.
        val max = min(MAX_DISPLAY_SIMULATION_PAYMENT, simulatedRequestList.size - 1)
        for (i in 0..max) {
            simulatedPayments.add(simulatedRequestList[i])
        }
        // The largest total is taken over the whole input list, including entries past the sixth
        // that are not kept, and written to every kept entry as largestData.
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
     * Sums the four amount strings as floats, counting null or unparsable ones as 0, and returns 0
     * for a null payment; for example "1000", null, "250.5" and "x" give 1250.5.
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
        // True only when the displayed list holds exactly six entries, which
        // updateSimulatedPayments produces only from an input of six or more, and the chosen flag
        // is set.
        return simulatedPayments.size == 6 && if (isSimulateOne) canSimulateOne else canSimulateTwo
    }

    override fun getLoadingSubject(): PublishSubject<Boolean> = loadingSubject

    override fun saveSessionId(sessionId: String) = localDataSource.saveSessionId(sessionId)

    override fun getDivideChangeValue(): String? =
        localDataSource.getCommonStartupData().generalMenuMaster?.talveTor?.category?.divideChange?.readValue

    /**
     * Returns null without any request when the stored login has no session ID; otherwise the
     * device UUID and that session ID are sent with the simulation ID and preferred amount.
     */
    override fun fetchInstallChangeSimulation(
        simulateId: String,
        paymentPreferAmt: String
    ): Single<PinchInstallChangeSimulationResponse>? =
        localDataSource.getLoginInfo().sessionId?.let {
            // The handler given to doOnSubscribe sets loading to true and the one given to doFinally sets it to false.
            pinchDataSource.getPinchInstallChangeSimulation(
                localDataSource.getDeviceUUID(), it, simulateId, paymentPreferAmt
            )
                .doOnSubscribe { onSimulationSuccess(this, it) }
                .doFinally { onSimulationFailure(this) }
        }

    /**
     * Same null rule and loading signals as fetchInstallChangeSimulation, without a simulation ID;
     * doFinally runs after success, error or disposal, so loading is reset to false in every case.
     */
    override fun fetchInstallChangeNotSimulation(paymentPreferAmt: String): Single<PinchInstallChangeSimulationResponse>? =
        localDataSource.getLoginInfo().sessionId?.let {
            pinchDataSource.getPinchInstallChangeNotSimulation(
                localDataSource.getDeviceUUID(), it, paymentPreferAmt
            )
                .doOnSubscribe { onNotSimulationSuccess(this, it) }
                .doFinally { onNotSimulationFailure(this) }
        }

    private fun onSimulationSuccess(repository: PinchRepositoryImpl, it: Disposable) {
        repository.loadingSubject.onNext(true)
    }

    private fun onSimulationFailure(repository: PinchRepositoryImpl) {
        repository.loadingSubject.onNext(false)
    }

    private fun onNotSimulationSuccess(repository: PinchRepositoryImpl, it: Disposable) {
        repository.loadingSubject.onNext(true)
    }

    private fun onNotSimulationFailure(repository: PinchRepositoryImpl) {
        repository.loadingSubject.onNext(false)
    }

}
