/*
 * Declares what the calendar screen needs from its data layer: month and date bounds, remote
 * calendar and quest-clear requests as RxJava Singles, mappings from a day to its sales type and
 * status, and flags for permission, first launch, menu visibility and enablement.
 */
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

interface CalendarRepository {
    fun getCalendarFlow(): YearMonth
    fun getEndMonth(): YearMonth
    fun getCalendarObservable(): YearMonth
    fun getStartDate(): LocalDate
    fun getEndDate(): LocalDate
    /**
     * A PublishSubject replays nothing, so a subscriber only receives permission results emitted
     * after it subscribes.
     */
    fun getPermissionSubject(): PublishSubject<Boolean>

    /**
     * The range is passed twice: as date strings and as millisecond bounds. Null when no session
     * is stored.
     */
    fun fetchCalendarInfo(
        startDate: String,
        endDate: String,
        startTimeInMillis: Long,
        endTimeInMillis: Long,
        refreshAction: Boolean
    ): Single<CalendarInfoResponse>?

    fun fetchCalendarInfoByDate(startDate: String, endDate: String, refreshAction: Boolean): Single<CalendarInfoResponse>?

    fun getSalesType(calendarData: CalendarDay): SalesType
    fun getCalendarStatus(calendarDay: CalendarDay): CalendarStatus
    fun getStatusText(calendarStatus: YearMonth): String
    /**
     * The result is nullable, so callers must handle a date with no matching value.
     */
    fun toLorlevioCalendar(calendarDate: LocalDate): LorlevioCalendar?
    fun loadCalendarInfo(info: CalendarInfo?, param: (YearMonth) -> Unit)

    fun clearCache()
    fun clearPermissionRequest()
    fun resetSelection()

    fun hasCalendarInfo(): Boolean
    /**
     * Reads back what savePermissionRequest records per permission string.
     */
    fun isPermissionRequested(permission: String): Boolean
    fun isPermissionGranted(): Boolean
    fun isEnabled(): Boolean
    fun isCalendarLoaded(): Boolean
    fun isFirstLaunch(): Boolean
    fun setMenuVisible(isVisible: Boolean)
    fun setRestricted(isRestricted: Boolean)
    fun setFirstLaunch(isFirstLaunch: Boolean)
    fun setCalendarEnabled(isEnabled: Boolean)

    fun savePermissionRequest(permission: String, isGranted: Boolean)
    /**
     * Unlike the calendar fetches, this always returns a Single rather than null, so callers
     * subscribe without a null check.
     */
    fun fetchQuestClear(): Single<QuestClearResponse>
}
