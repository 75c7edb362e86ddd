/*
 * Keeps per-month calendar entries and sales periods for a date range that runs from
 * calendarStartMonth to lastMonth, and loads them from the EPOS API, in one case joined with
 * Google calendar events. Both fetch methods rebuild the entries through updateCalendars, which
 * reads getStartDate and getEndDate at the moment the response arrives. So clearPermissionRequest,
 * resetSelection and clearCache must move the range before the fetch completes. While a fetch
 * runs, permissionSubject receives true, and it receives a Boolean again on success or error.
 * getCalendarStatus, getSalesType and the other lookups then read the stored lists one day or
 * month at a time.
 */
package app.calendar

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.CalendarStatus
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendarDetail
import jp.co.minetro.epossupportapp.data.model.LorlevioStatusType
import jp.co.minetro.epossupportapp.data.model.GoogleCalendarInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.SalesData
import jp.co.minetro.epossupportapp.data.model.SalesType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GoogleRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CalendarInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.extension.atStartDateOfMonth
import jp.co.minetro.epossupportapp.extension.convertStringToLocalDateWithPattern
import jp.co.minetro.epossupportapp.extension.convertStringToYearMonthWithPattern
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDate
import jp.co.minetro.epossupportapp.extension.getDatesBetweenTwoDates
import jp.co.minetro.epossupportapp.extension.getMonthBetweenTwoDates
import jp.co.minetro.epossupportapp.extension.isThisMonth
import jp.co.minetro.epossupportapp.extension.toTimeMillis
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarModel(
    private var localRepository: LocalRepository,
    private var eposRepository: EposRepository,
    private var googleRepository: GoogleRepository
) : CalendarRepository {
    // Data holders
    private val calendars = mutableListOf<LorlevioCalendar>()
    /**
     * updateCalendars appends to this list through addSalesInfo. It is emptied only when
     * clearCache is set and the response succeeds. Repeated periods do not change getSalesType,
     * because that method only uses any.
     */
    private var salesData: MutableList<SalesData> = mutableListOf()

    // State
    private var firstLaunch = false
    /**
     * Written by setRestricted and returned by isPermissionGranted. The isCalendarLoaded() method
     * does not read this field.
     */
    private var isCalendarLoaded = false
    private var hasCalendarInfo = false
    /**
     * Written by setCalendarEnabled and returned by isCalendarLoaded(). Both fetch success
     * handlers also read it to decide whether a successful result is shown.
     */
    private var isMenuVisible = false

    /**
     * A PublishSubject has no replay, so a subscriber only sees values emitted after it
     * subscribes.
     */
    private val permissionSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * With the current month May, the initial range is May to July, so lastMonth starts at July.
     */
    private var lastMonth = YearMonth.now().plusMonths(2)
    private var calendarStartMonth = YearMonth.now()
    /**
     * Assigned only here, so clearCache leaves it at the construction-time value.
     * clearPermissionRequest compares lastMonth against it to detect the first step back.
     */
    private var calendarLastMonth = YearMonth.now().plusMonths(2)

    /**
     * Moves the calendar range back to the previous months.
     */
    override fun clearPermissionRequest() {
        // Trace from May–July: lastMonth equals calendarLastMonth, so it becomes May, then April,
        // and the start becomes March, giving March–April. The next call gives lastMonth = March −
        // 1 = February and start = January, so each further call shifts a two-month window back by
        // two months.
        lastMonth =
            if (lastMonth == calendarLastMonth) YearMonth.now() else calendarStartMonth
        lastMonth = lastMonth.minusMonths(1)
        calendarStartMonth = calendarStartMonth.minusMonths(2)
    }

    /**
     * @return [PublishSubject] emitting the result visibility.
     */
    override fun getPermissionSubject(): PublishSubject<Boolean> = permissionSubject

    /**
     * Resets the calendar range to its initial months.
     */
    override fun clearCache() {
        // Only the range is reset. Stored calendars and sales periods stay until a fetch with
        // clearCache succeeds.
        lastMonth = YearMonth.now().plusMonths(2)
        calendarStartMonth = YearMonth.now()
    }

    /**
     * @return whether the lorlevio quest has been cleared.
     */
    override fun isEnabled(): Boolean = localRepository.getQuestClearedFlag(MenuContainer.LORLEVIO.value)

    override fun isFirstLaunch(): Boolean = firstLaunch

    override fun setFirstLaunch(state: Boolean) {
        firstLaunch = state
    }

    /**
     * The value goes into the isCalendarLoaded field, which isPermissionGranted returns.
     */
    override fun setRestricted(state: Boolean) {
        isCalendarLoaded = state
    }

    override fun hasCalendarInfo(): Boolean {
        return hasCalendarInfo
    }

    /**
     * @return the first month of the calendar range.
     */
    override fun getCalendarFlow(): YearMonth {
        return calendarStartMonth
    }

    /**
     * @return the last month of the current calendar range.
     */
    override fun getEndMonth(): YearMonth {
        return lastMonth
    }

    /**
     * @return the last month of the initial calendar range.
     */
    override fun getCalendarObservable(): YearMonth {
        return calendarLastMonth
    }

    override fun setMenuVisible(visible: Boolean) {
        // This value is what hasCalendarInfo returns. isCalendarLoaded reads a separate field.
        hasCalendarInfo = visible
    }

    override fun isCalendarLoaded(): Boolean {
        return isMenuVisible
    }

    override fun setCalendarEnabled(shown: Boolean) {
        isMenuVisible = shown
    }

    override fun isPermissionRequested(permission: String): Boolean {
        return localRepository.isPermissionRequested(permission)
    }

    override fun savePermissionRequest(permission: String, requested: Boolean) {
        localRepository.savePermissionRequest(permission, requested)
    }

    /**
     * Emits on whichever thread runs the Single callback that calls this.
     */
    private fun setResultVisible(visible: Boolean) {
        permissionSubject.onNext(visible)
    }

    /**
     * Clears the lorlevio quest and stores the returned session on success.
     */
    override fun fetchQuestClear(): Single<QuestClearResponse> {
        // A missing session id or customer number is sent as an empty string. Unlike the calendar
        // fetches, this method does not return null.
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        val scrambledCustomerNum =
            localRepository.getLoginInfo().scrambledCustomerNum ?: ""
        val lorleVioQuestId = getLorleVioQuestId()
        val cardClass = getCardClassName()
        return eposRepository.clearQuest(
            deviceUUID,
            sessionId,
            scrambledCustomerNum,
            lorleVioQuestId,
            cardClass
        )
            .doFinally {
                // doFinally runs after success, error or disposal, so the result is hidden on
                // every path. This method never emits true.
                setResultVisible(false)
            }
            .doOnSuccess { response ->
                if (response.resultCode
                        .equals(ApiResultStatus.SUCCESS.code)
                ) {
                    // Both stores run only on a SUCCESS result code. The flag makes
                    // isEnabled true from then on.
                    response.loginSessionId
                        ?.let { localRepository.saveSessionId(it) }
                    localRepository.saveQuestClearedFlag(MenuContainer.LORLEVIO.value)
                }
            }
    }

    /**
     * Fetches calendar info without Google calendar data.
     */
    override fun fetchCalendarInfoByDate(
        monthFrom: String,
        monthTo: String,
        clearCache: Boolean
    ): Single<CalendarInfoResponse>? {
        // With no session id, the method returns null instead of a Single, so callers must check
        // for null before subscribing.
        val sessionId = localRepository.getLoginInfo().sessionId ?: return null
        return eposRepository.getCalendarInfo(
            localRepository.getDeviceUUID(),
            sessionId,
            monthFrom,
            monthTo
        )
            .flatMap { response ->
                getCalendarObservable(response, clearCache = clearCache)
            }
            .doOnSubscribe {
                // Emitted as soon as the Single is subscribed, before the request returns.
                setResultVisible(true)
            }
            .doOnSuccess { response ->
                if (isEnabled()) {
                    // Once the quest is cleared, the result stays hidden whatever the response.
                    // Otherwise true is emitted only when isMenuVisible is set and the result code
                    // is SUCCESS.
                    setResultVisible(false)
                } else {
                    if (isMenuVisible) {
                        setResultVisible(
                            response.resultCode
                                .equals(ApiResultStatus.SUCCESS.code)
                        )
                    } else {
                        setResultVisible(false)
                    }
                }
            }
            .doOnError {
                // The error still reaches the subscriber after false is emitted.
                setResultVisible(false)
            }
    }

    /**
     * Updates the calendars and emits the response.
     */
    private fun getCalendarObservable(
        apiResponse: CalendarInfoResponse,
        googleCalendarInfos: List<GoogleCalendarInfo> = ArrayList(),
        isByDate: Boolean = false,
        clearCache: Boolean = false
    ): Single<CalendarInfoResponse> {
        // updateCalendars runs when this Single is subscribed inside flatMap. If it throws,
        // Single.create turns that into onError. This path passes isByDate false, so no daily
        // Google details are built.
        return Single.create<CalendarInfoResponse> { emitter ->
            updateCalendars(apiResponse, googleCalendarInfos, isByDate, clearCache)
            emitter.onSuccess(apiResponse)
        }
    }

    /**
     * Builds a calendar for every month of the range.
     *
     * @param isByDate whether the daily Google calendar details are filled in
     * @param clearCache whether stored calendars are dropped on a successful response
     */
    private fun updateCalendars(
        apiResponse: CalendarInfoResponse,
        googleCalendarInfos: List<GoogleCalendarInfo>,
        isByDate: Boolean,
        clearCache: Boolean
    ) {
        // Without clearing, new entries are appended beside older ones for the same month.
        // firstOrNull lookups elsewhere then return the entry that was added first.
        if (clearCache && apiResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            calendars.clear()
            salesData.clear()
        }

        // The range is read now, not when the request was made, so a range change made during the
        // request affects which months are built.
        val monthsInRange = getMonthBetweenTwoDates(getStartDate(), getEndDate())

        for (yearMonth in monthsInRange) {
            val lorlevioCalendar = LorlevioCalendar()
            lorlevioCalendar.month = yearMonth
            // A null targetMonth never matches, and a month with no entry keeps a null
            // calendarInfo, which getCalendarStatus then skips for the lorlevio and deadline icons.
            lorlevioCalendar.calendarInfo = apiResponse.calendarInfoList?.find { info ->
                info.targetMonth?.let { convertStringToYearMonthWithPattern(it, "yyyyMM") } == yearMonth
            }
            // Only fetchCalendarInfo passes true. Calendars from fetchCalendarInfoByDate have no
            // details, so their googleStatus is always false.
            if (isByDate) {
                fillCalendarDetails(
                    lorlevioCalendar,
                    yearMonth.atStartDateOfMonth()
                        .toTimeMillis(), yearMonth.atEndOfMonth().toTimeMillis(),
                    googleCalendarInfos
                )
            }
            // Months with no matching info are still added, so toLorlevioCalendar finds them.
            calendars.add(lorlevioCalendar)
        }
        // Sales periods are taken from every info in the response, including months outside the
        // range.
        addSalesInfo(apiResponse.calendarInfoList)
    }

    /**
     * Adds a detail with the matching Google calendar events for every day between the two times.
     */
    private fun fillCalendarDetails(
        lorlevioCalendar: LorlevioCalendar,
        fromDate: Long,
        toDate: Long,
        googleCalendarInfos: List<GoogleCalendarInfo>
    ) {
        // Each date from the month's first day to its last gets one detail.
        val datesBetweenTwoDates = getDatesBetweenTwoDates(
            fromDate.convertTimeMillisToLocalDate(), toDate.convertTimeMillisToLocalDate()
        )
        for (date in datesBetweenTwoDates) {
            val calendarDetail = LorlevioCalendarDetail()
            calendarDetail.date = date
            val googleInfoList: MutableList<GoogleCalendarInfo> = mutableListOf()

            for (info in googleCalendarInfos) {
                val beginDate: LocalDate? =
                    info.beginDate?.convertTimeMillisToLocalDate()
                // Events with a null beginDate never match. An event is attached only to the
                // detail for its begin date.
                if (beginDate == date && YearMonth.from(date) == lorlevioCalendar.month) {
                    googleInfoList.add(info)
                }
            }
            calendarDetail.googleCalendarInfo = googleInfoList
            lorlevioCalendar.calendarDetails.add(calendarDetail)
        }

        // Every month gets the same bounds: the whole current range, not its own month.
        lorlevioCalendar.minDate = getStartDate()
        lorlevioCalendar.maxDate = getEndDate()
    }

    /**
     * Collects the sales periods of the given calendar infos.
     */
    private fun addSalesInfo(apiCalendarInfoList: List<CalendarInfo>?) {
        // A null list adds nothing. The filter skips infos with a null or empty salesInfoList.
        apiCalendarInfoList?.let { calendarInfoList ->
            val validCalendarInfoList = calendarInfoList.filter {
                !it.salesInfoList.isNullOrEmpty()
            }

            for (info in validCalendarInfoList) {
                // A null date string gives a null date in SalesData, and getSalesType's equality
                // and range checks never match a null date.
                info.salesInfoList?.forEach { salesInfo ->
                    salesData.add(
                        SalesData(
                            salesInfo.salesStartDate?.let { startDateStr ->
                                convertStringToLocalDateWithPattern(startDateStr, "yyyyMMdd")
                            },
                            salesInfo.salesEndDate?.let { endDateStr ->
                                convertStringToLocalDateWithPattern(endDateStr, "yyyyMMdd")
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * Retrieves the value of the current card class.
     */
    private fun getCardClassName(): String {
        // A null or unrecognised card class sends an empty string to clearQuest.
        return when (localRepository.getCommonInfo().homeScreenInfo?.cardClass) {
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            else -> ""
        }
    }

    /**
     * Retrieves the lorlevio quest id from the general menu master.
     */
    private fun getLorleVioQuestId(): String {
        val commonStartupData = localRepository.getCommonStartupData()
        // If any link in the chain is null, the result is an empty string.
        return commonStartupData.generalMenuMaster?.quest?.questNativeView
            ?.lorlevioQuestId?.readValue ?: ""
    }

    /**
     * Returns the total heart count of the given month.
     */
    override fun getStatusText(yearMonth: YearMonth): String {
        // Returns "0" when no calendar exists for the month, when it has no info, or when
        // totalHeart is null.
        return calendars.firstOrNull {
            it.month == yearMonth
        }?.calendarInfo?.totalHeart ?: "0"
    }

    /**
     * Fetches calendar info together with the Google calendar events.
     */
    override fun fetchCalendarInfo(
        monthFrom: String,
        monthTo: String,
        startLong: Long,
        endLong: Long,
        clearCache: Boolean
    ): Single<CalendarInfoResponse>? {
        // Returns null without a session id, the same as fetchCalendarInfoByDate.
        val sessionId = localRepository.getLoginInfo().sessionId ?: return null
        // zip waits for both sources. If either fails, the combined Single fails, updateCalendars
        // does not run, and doOnError hides the result.
        return Single.zip(
            eposRepository.getCalendarInfo(
                localRepository.getDeviceUUID(),
                sessionId,
                monthFrom,
                monthTo
            ),
            googleRepository.syncGoogleCalendar(
                startLong,
                endLong
            )
        ) { calendarInfos: CalendarInfoResponse, googleInfos: List<GoogleCalendarInfo> ->
            updateCalendars(calendarInfos, googleInfos, true, clearCache)
            // The API response is passed on unchanged. Its data now lives in calendars and
            // salesData.
            calendarInfos
        }
            .doOnSubscribe {
                setResultVisible(
                    true
                )
            }
            .doOnSuccess { response: CalendarInfoResponse ->
                if (isEnabled()) {
                    setResultVisible(false)
                } else {
                    if (isMenuVisible) {
                        setResultVisible(
                            response.resultCode
                                .equals(ApiResultStatus.SUCCESS.code)
                        )
                    } else {
                        setResultVisible(false)
                    }
                }
            }
            .doOnError {
                setResultVisible(false)
            }
    }

    override fun isPermissionGranted(): Boolean = isCalendarLoaded

    /**
     * @param day
     * @return [CalendarStatus]
     */
    override fun getCalendarStatus(day: CalendarDay): CalendarStatus {
        // When no calendar exists for the month, every field keeps its CalendarStatus default.
        val result = CalendarStatus()
        val currentMonth = YearMonth.from(day.date)
        val lorlevioCalendar =
            calendars.firstOrNull { lorlevioCalendar: LorlevioCalendar -> lorlevioCalendar.month == currentMonth }
        if (lorlevioCalendar != null) {
            // True only for a day with isThisMonth whose detail holds at least one Google event.
            result.googleStatus =
                lorlevioCalendar.calendarDetails.any { detail -> detail.date == day.date && detail.googleCalendarInfo.isNotEmpty() && day.isThisMonth() }
            val calendarInfo = lorlevioCalendar.calendarInfo
            if (calendarInfo != null) {
                applyLorlevioStatus(result, calendarInfo, day)
                applyDeadlineStatus(result, calendarInfo, day)
            }
        }
        return result
    }

    /**
     * @return the first day of the calendar range.
     */
    override fun getStartDate(): LocalDate {
        // The first day of calendarStartMonth. Together with getEndDate, it bounds the months that
        // updateCalendars builds.
        return calendarStartMonth.atStartDateOfMonth()
    }

    /**
     * @return the last day of the calendar range.
     */
    override fun getEndDate(): LocalDate = lastMonth.atEndOfMonth()

    /**
     * @param date
     * @return the [LorlevioCalendar] of the month containing the date
     */
    override fun toLorlevioCalendar(date: LocalDate): LorlevioCalendar? {
        val month = YearMonth.from(date)
        return calendars.firstOrNull { lorlevioCalendar: LorlevioCalendar -> lorlevioCalendar.month == month }
    }

    /**
     * Drops the calendars of the shown months and moves the range forward.
     */
    override fun resetSelection() {
        // Only entries for the two end months are removed. Trace from May–July: the May and July
        // entries go, June stays, then lastMonth = May + 3 = August and start = July.
        calendars.removeAll { it.month == lastMonth || it.month == calendarStartMonth }
        lastMonth = calendarStartMonth.plusMonths(3)
        calendarStartMonth = calendarStartMonth.plusMonths(2)
    }

    /**
     * Replaces the calendar info of its target month and reports that month.
     */
    override fun loadCalendarInfo(info: CalendarInfo?, onMonthChanged: (YearMonth) -> Unit) {
        // A null info or targetMonth finds no calendar, so nothing changes and the callback does
        // not run.
        val targetMonth = info?.targetMonth?.let { convertStringToYearMonthWithPattern(it, "yyyyMM") }
        val lorlevioCalendar = calendars.firstOrNull { it.month == targetMonth }
        if (lorlevioCalendar != null) {
            lorlevioCalendar.calendarInfo = info
            if (targetMonth != null) {
                onMonthChanged(targetMonth)
            }
        }
    }

    /**
     * Sets the payment or revolving change icon for the day.
     */
    private fun applyDeadlineStatus(
        status: CalendarStatus,
        calendarInfo: CalendarInfo,
        day: CalendarDay
    ) {
        // Stays null, meaning no icon, when neither date is the given day.
        var deadlineStatus: Int? = null
        val paymentDate = calendarInfo.paymentDate?.let {
            convertStringToLocalDateWithPattern(it, "yyyyMMdd")
        }
        val revolvingChangeDate = calendarInfo.revolvingChangeDate?.let {
            convertStringToLocalDateWithPattern(it, "yyyyMMdd")
        }
        // The payment branch is checked first, so when both dates fall on the day, the payment
        // icon wins. Days for which isThisMonth is false never get an icon.
        if (paymentDate == day.date && day.isThisMonth()) {
            deadlineStatus = R.drawable.ic_lorlevio_oshiharai
        } else if (revolvingChangeDate == day.date && day.isThisMonth()) {
            deadlineStatus = R.drawable.ic_lorlevio_ribo
        } else if (calendarInfo.paymentDate != null) {
            if (paymentDate == day.date && revolvingChangeDate == day.date && day.isThisMonth()) {
                deadlineStatus = R.drawable.ic_lorlevio_oshiharai
            }
        }
        status.deadlineStatus = deadlineStatus
    }

    /**
     * Sets the lorlevio icon and status of the first log used on the day.
     */
    private fun applyLorlevioStatus(
        status: CalendarStatus,
        calendarInfo: CalendarInfo,
        day: CalendarDay
    ) {
        // Only the first log dated on the day is used. Later logs for the same day are ignored.
        val matchingLog = calendarInfo.lorleVioInfoList?.firstOrNull { lorleVio ->
            val logDate = lorleVio.cardUseDate?.let { convertStringToLocalDateWithPattern(it, "yyyyMMdd") }
            logDate == day.date && day.isThisMonth()
        }

        matchingLog?.let { log ->
            val imageRes = when {
                isFlagOn(log.heartFlag) -> R.drawable.ic_heart_epo_log
                isFlagOff(log.heartFlag) && isFlagOn(log.commentFlag) ||
                        isFlagOn(log.imageFlag) -> R.drawable.ic_pen_epo_log

                isFlagOff(log.heartFlag) && isFlagOff(log.commentFlag)
                        && isFlagOff(log.imageFlag) -> null

                else -> null
            }
            status.lorlevioImgRes = imageRes
            // The same precedence as the icon applies here. Example: heart null, comment "1",
            // image "0" matches no branch, so the status is null, not NONE.
            val statusType = when {
                isFlagOn(log.heartFlag) -> LorlevioStatusType.HEART
                isFlagOff(log.heartFlag) && isFlagOn(log.commentFlag) ||
                        isFlagOn(log.imageFlag) -> LorlevioStatusType.PEN

                isFlagOff(log.heartFlag) && isFlagOff(log.commentFlag)
                        && isFlagOff(log.imageFlag) -> LorlevioStatusType.NONE

                else -> null
            }
            status.lorlevioStatus = statusType
        }
    }

    /**
     * @param flag
     * @return whether the flag is "0"
     */
    private fun isFlagOff(flag: String?): Boolean {
        // Null and any string other than "0" count as not off.
        return flag == "0"
    }

    /**
     * @param flag
     * @return whether the flag is "1"
     */
    private fun isFlagOn(flag: String?): Boolean {
        // Null and any string other than "1" count as not on.
        return flag == "1"
    }

    /**
     * @param day
     * @return [SalesType] of the day within the sales periods
     */
    override fun getSalesType(day: CalendarDay): SalesType {
        // Days for which isThisMonth is false are always NORMAL.
        if (!day.isThisMonth()) return SalesType.NORMAL

        // The checks run in a fixed order and the first match wins. For a period from the 10th to
        // the 12th, the 10th is START, the 11th MIDDLE and the 12th END; a period from the 10th to
        // the 10th gives ONLY_ONE.
        val dateExactMatchInSales = salesData.any { it.startDate == day.date && it.endDate == day.date }
        if (dateExactMatchInSales) return SalesType.ONLY_ONE
        // This includes a period with a null endDate. A day that ends one period and starts
        // another returns START, because this check comes first.
        val dateStartMatch = salesData.any { it.startDate == day.date && it.endDate != day.date }
        if (dateStartMatch) return SalesType.START
        val dateMiddle =
            salesData.any {
                val startDate = it.startDate
                val endDate = it.endDate
                startDate != null && endDate != null && startDate < day.date && endDate > day.date
            }
        if (dateMiddle) return SalesType.MIDDLE
        // This also matches a period with a null startDate that ends on the day.
        val dateEndMatch = salesData.any { it.startDate != day.date && it.endDate == day.date }
        if (dateEndMatch) return SalesType.END

        return SalesType.NORMAL
    }

    companion object
}
