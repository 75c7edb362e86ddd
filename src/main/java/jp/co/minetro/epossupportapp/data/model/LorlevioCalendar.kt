package jp.co.minetro.epossupportapp.data.model

import dn.e_2
import dn.o_2

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class LorlevioCalendar(
    var minDate: e_2 = e_2.r0(),
    var maxDate: e_2 = e_2.r0(),
    var month: o_2 = o_2.N(),
    var calendarInfo: CalendarInfo? = null,
    var calendarDetails: MutableList<LorlevioCalendarDetail> = mutableListOf()
)
