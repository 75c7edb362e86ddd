/*
 * Holds one month of calendar state: a date range, optional info and per-day details; dates
 * default to now.
 */
package jp.co.minetro.epossupportapp.data.model

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

data class LorlevioCalendar(
    var minDate: LocalDate = LocalDate.now(),
    var maxDate: LocalDate = LocalDate.now(),
    var month: YearMonth = YearMonth.now(),
    var calendarInfo: CalendarInfo? = null,
    var calendarDetails: MutableList<LorlevioCalendarDetail> = mutableListOf()
)
