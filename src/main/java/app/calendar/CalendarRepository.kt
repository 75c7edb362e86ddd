package app.calendar

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.CalendarStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.SalesType
import jp.co.minetro.epossupportapp.data.source.remote.response.CalendarInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse

/**
 * Contract for calendar data, day selection, permission records and launch/menu flags used by the
 * calendar screens.
 */
interface CalendarRepository {

    val calendarFlow: YearMonth

    /**
     * The range is passed twice: as date strings and as millisecond bounds. refreshAction is
     * passed along with them.
     */
    fun fetchCalendarInfo(
        startDate: String,
        endDate: String,
        startTimeInMillis: Long,
        endTimeInMillis: Long,
        refreshAction: Boolean
    ): Single<CalendarInfoResponse>

    val calendarSubject: YearMonth

    fun getSalesType(calendarData: CalendarDay): SalesType

    fun clearCache()

    val calendarSelection: LocalDate
    val calendarHistory: LocalDate
    val calendarObservable: YearMonth

    fun hasCalendarInfo(): Boolean
    /**
     * Accepts a null day, so a status can be asked for without a selection.
     */
    fun getCalendarStatus(calendarDay: CalendarDay?): CalendarStatus
    fun getStatusText(calendarStatus: YearMonth): String
    fun resetSelection()

    fun isPermissionRequested(permission: String): Boolean
    val isPermissionGranted: Boolean
    val permissionSubject: PublishSubject<Boolean>
    fun isEnabled(): Boolean
    fun isCalendarLoaded(): Boolean
    fun isFirstLaunch(): Boolean
    /**
     * Variant of fetchCalendarInfo that takes only the date strings, without the millisecond
     * bounds.
     */
    fun fetchCalendarInfoByDate(startDate: String,
                              endDate: String,
                              refreshAction: Boolean): Single<CalendarInfoResponse>
    fun setMenuVisible(isVisible: Boolean)
    fun setRestricted(isRestricted: Boolean)
    fun setFirstLaunch(isFirstLaunch: Boolean)
    fun setCalendarEnabled(isEnabled: Boolean)
    /**
     * Keyed by the same permission string that isPermissionRequested takes.
     */
    fun savePermissionRequest(permission: String, isGranted: Boolean)
    fun clearPermissionRequest()
    /**
     * Delivers its result through the callback instead of returning it.
     */
    fun loadCalendarInfo(info: CalendarInfo, param: (YearMonth) -> Unit)
    fun fetchQuestClear(): Single<QuestClearResponse>
    /**
     * Both the argument and the result may be null.
     */
    fun toLorlevioCalendar(calendarDate: LocalDate?): LorlevioCalendar?
}
