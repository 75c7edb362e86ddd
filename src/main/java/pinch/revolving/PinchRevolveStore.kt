/*
 * Holds the pinch-revolving flow's state in memory and passes persistent values and server
 * requests to the two data sources. Callers feed in server results through updateSimulatedPayments
 * and setRevolvingCourses and set the flags with setChangeFlags. They then read isRevolveEnabled,
 * indexOfCourse and findRevolvingCourseDiv. Both request methods read the session id when called
 * and push true, then false, to resultSubject around each subscription.
 */
package pinch.revolving

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.datasource.LocalDataSource
import jp.co.minetro.epossupportapp.data.source.datasource.PinchDataSource
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse

class PinchRevolveStore(
    localRepository: LocalDataSource,
    pinchRepository: PinchDataSource
) : PinchRevolveState {
    override var isStarted = false
        private set
    /**
     * Both start false, so isRevolveEnabled returns false until setChangeFlags runs.
     */
    private var changeFlag = false
    private var noChangeFlag = false

    private val localDataSource: LocalDataSource = localRepository
    private val pinchDataSource: PinchDataSource = pinchRepository

    override val simulatedPayments: MutableList<SimulatedPaymentInfo> = mutableListOf()
    private var revolvingCourses: MutableList<RevolvingCourseInfo> = mutableListOf()
    override val courseNames: MutableList<String> = mutableListOf()
    /**
     * requestPinchRevolveChangeCourse takes its own simulateId argument and does not read this
     * field.
     */
    override var simulateId: String = ""

    /**
     * Because it is a PublishSubject, a subscriber sees only values pushed after it subscribes.
     */
    override val resultSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun markStarted() {
        isStarted = true
    }

    /**
     * Not stored in this object; each read and write goes to localDataSource.
     */
    override var isTutorialShown: Boolean
        get() = localDataSource.isTalveTorSimulationRevolvingTutorialShow()
        set(shown) {
            localDataSource.saveTalveTorSimulationRevolvingTutorialShowing(shown)
        }

    override fun updateSimulatedPayments(simulatedPayments: List<SimulatedPaymentInfo>) {
        this.simulatedPayments.clear()
        // PAYMENT_LIMIT is the last index kept, so at most six items stay. With ten inputs,
        // indices 0 to 5 are copied; with three inputs, indices 0 to 2.
        for (i in 0..PAYMENT_LIMIT.coerceAtMost(simulatedPayments.size - 1)) {
            this.simulatedPayments.add(simulatedPayments[i])
        }

        // The largest total over all given payments, not only the kept ones
        val maxAmt = simulatedPayments.maxBy { sumPaymentAmounts(it) }
        // Each kept item gets the same largestData: for totals 100, 250 and 180, all receive 250.
        // The kept items are the caller's own objects, so the caller's list sees the write too.
        val maxTotal = sumPaymentAmounts(maxAmt)
        this.simulatedPayments.forEach {
            it.largestData = maxTotal
        }
    }

    override fun setChangeFlags(changeFlag: Boolean, noChangeFlag: Boolean) {
        this.changeFlag = changeFlag
        this.noChangeFlag = noChangeFlag
    }

    override fun isRevolveEnabled(isChange: Boolean): Boolean {
        // Exactly six kept payments are required, so fewer than six inputs to
        // updateSimulatedPayments disable it whatever the flags are.
        return simulatedPayments.size == 6 &&
                if (isChange) {
                    changeFlag
                } else {
                    noChangeFlag
                }
    }

    override fun saveSessionId(sessionId: String) {
        localDataSource.saveSessionId(sessionId)
    }

    override fun saveSimulationErrorMessage(errorMessage: String) {
        localDataSource.saveSimulationRevoErrorMessage(errorMessage)
    }

    /**
     * Null when any link in the startup data chain is null.
     */
    override val revoChangeValue: String?
        get() = localDataSource.getCommonStartupData().generalMenuMaster?.talveTor?.category?.revoChange?.readValue

    override val shoppingRevoCourseChangeValue: String?
        get() = localDataSource.getCommonStartupData().generalMenuMaster?.talveTor?.category
            ?.shoppingRevoCourseChange?.readValue

    override fun indexOfCourse(revolvingCourseName: String): Int =
        courseNames.indexOf(revolvingCourseName)

    override fun setRevolvingCourses(revolvingCourses: List<RevolvingCourseInfo>) {
        this.revolvingCourses.clear()
        courseNames.clear()
        // Keeps a copy of the caller's list.
        this.revolvingCourses = revolvingCourses.toMutableList()
        // Courses with a null name are skipped, so positions can differ from revolvingCourses. For
        // names A, null, B, indexOfCourse("B") is 1, while B is third in the course list.
        for (info in revolvingCourses) {
            info.revolvingCourseName?.let {
                courseNames.add(it)
            }
        }
    }

    /**
     * Takes the first course with that name; returns null if none matches or if its div is null.
     */
    override fun findRevolvingCourseDiv(courseName: String): String? {
        return revolvingCourses.find { it.revolvingCourseName == courseName }?.revolvingCourseDiv
    }

    override fun requestPinchRevolveChangeSimulation(
        paymentPreferAmt: String
    ): Single<PinchRevolveChangeSimulationResponse>? {
        // Without a session id no request is made: the method returns null and resultSubject gets
        // nothing.
        val sessionId = localDataSource.getLoginInfo().sessionId ?: return null
        return pinchDataSource.getPinchRevolveChangeSimulation(
            localDataSource.getDeviceUUID(), sessionId, paymentPreferAmt
        ).doOnSubscribe {
            onSimulationSucceeded(it)
        }.doFinally {
            onSimulationFailed()
        }
    }

    override fun requestPinchRevolveChangeCourse(
        simulateId: String,
        revolveCourseDiv: String
    ): Single<PinchRevolveCourseResponse>? {
        val sessionId = localDataSource.getLoginInfo().sessionId ?: return null
        return pinchDataSource.getPinchRevolveChangeCourse(
            localDataSource.getDeviceUUID(), sessionId, simulateId, revolveCourseDiv
        ).doOnSubscribe {
            onCourseChangeSucceeded(it)
        }.doFinally {
            onCourseChangeFailed()
        }
    }

    private fun onSimulationSucceeded(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    private fun onSimulationFailed() {
        resultSubject.onNext(false)
    }

    private fun onCourseChangeSucceeded(disposable: Disposable) {
        resultSubject.onNext(true)
    }

    private fun onCourseChangeFailed() {
        resultSubject.onNext(false)
    }

    /**
     * Adds four amounts parsed as Int. A null payment, a null field or text that is not a whole
     * number adds 0, so "1200", null, "1,200" and "300" sum to 1500.
     */
    private fun sumPaymentAmounts(simulatedPayment: SimulatedPaymentInfo?): Float {
        var totalAmt = 0f
        simulatedPayment?.let {
            it.pmtChangeAmt?.let { amt -> totalAmt += amt.toIntOrNull()?.toFloat() ?: 0f }
            it.pmtUnchangeableAmt?.let { amt -> totalAmt += amt.toIntOrNull()?.toFloat() ?: 0f }
            it.pmtNextShoppingAmt?.let { amt -> totalAmt += amt.toIntOrNull()?.toFloat() ?: 0f }
            it.pmtOtherChangeableAmt?.let { amt -> totalAmt += amt.toIntOrNull()?.toFloat() ?: 0f }
        }
        return totalAmt
    }

    companion object {
        private const val PAYMENT_LIMIT = 5
    }
}
