package jp.co.minetro.epossupportapp.data.model

import org.threeten.bp.YearMonth

/**
 * 日付カレンダーの1か月: 年月と、週ごとの日付。
 */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)
