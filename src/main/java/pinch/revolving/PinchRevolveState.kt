/*
 * Declares the state a pinch-revolving screen shares with its store: kept simulated payments and
 * course names, change flags, the simulation id, started and tutorial markers, menu read values,
 * and the two server requests.
 */
package pinch.revolving

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse

interface PinchRevolveState {
    /**
     * Both request methods report here, true from the doOnSubscribe callback and false from the doFinally callback, so
     * a value does not say which request produced it.
     */
    val resultSubject: PublishSubject<Boolean>
    /**
     * isChange picks which of the two flags from setChangeFlags is consulted.
     */
    fun isRevolveEnabled(isChange: Boolean): Boolean
    fun saveSessionId(sessionId: String)
    fun saveSimulationErrorMessage(errorMessage: String)
    val simulatedPayments: MutableList<SimulatedPaymentInfo>
    val courseNames: MutableList<String>
    val isStarted: Boolean
    /**
     * The only declared way to change isStarted, which this interface exposes as read-only.
     */
    fun markStarted()
    var isTutorialShown: Boolean
    var simulateId: String
    val revoChangeValue: String?
    val shoppingRevoCourseChangeValue: String?
    fun updateSimulatedPayments(simulatedPayments: List<SimulatedPaymentInfo>)
    fun setChangeFlags(change: Boolean, noChange: Boolean)
    /**
     * In PinchRevolveStore this is an index into courseNames, which can be shorter than the list
     * given to setRevolvingCourses.
     */
    fun indexOfCourse(revolvingCourseName: String): Int
    fun setRevolvingCourses(revolvingCourses: List<RevolvingCourseInfo>)
    fun findRevolvingCourseDiv(courseName: String): String?
    fun requestPinchRevolveChangeSimulation(paymentPreferAmt: String): Single<PinchRevolveChangeSimulationResponse>?
    fun requestPinchRevolveChangeCourse(simulateId: String, revolveCourseDiv: String): Single<PinchRevolveCourseResponse>?
}
