package app.calendar

import dn.e_2
import dn.o_2
import fd.b_2
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.CalendarStatus
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.SalesType
import jp.co.minetro.epossupportapp.data.source.remote.response.CalendarInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import mc.m_2

/**
 * Contract for calendar data, day selection, permission records and launch/menu flags used by the
 * calendar screens.
 */
interface CalendarRepository {

    val calendarFlow: o_2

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
    ): m_2<CalendarInfoResponse>

    val calendarSubject: o_2

    fun getSalesType(calendarData: CalendarDay): SalesType

    fun clearCache()

    val calendarSelection: e_2
    val calendarHistory: e_2
    val calendarObservable: o_2

    fun hasCalendarInfo(): Boolean
    /**
     * Accepts a null day, so a status can be asked for without a selection.
     */
    fun getCalendarStatus(calendarDay: CalendarDay?): CalendarStatus
    fun getStatusText(calendarStatus: o_2): String
    fun resetSelection()

    fun isPermissionRequested(permission: String): Boolean
    val isPermissionGranted: Boolean
    val permissionSubject: b_2<Boolean>
    fun isEnabled(): Boolean
    fun isCalendarLoaded(): Boolean
    fun isFirstLaunch(): Boolean
    /**
     * Variant of fetchCalendarInfo that takes only the date strings, without the millisecond
     * bounds.
     */
    fun fetchCalendarInfoByDate(startDate: String,
                              endDate: String,
                              refreshAction: Boolean): m_2<CalendarInfoResponse>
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
    fun loadCalendarInfo(info: CalendarInfo, param: (o_2) -> Unit)
    fun fetchQuestClear(): m_2<QuestClearResponse>
    /**
     * Both the argument and the result may be null.
     */
    fun toLorlevioCalendar(calendarDate: e_2?): LorlevioCalendar?
}
