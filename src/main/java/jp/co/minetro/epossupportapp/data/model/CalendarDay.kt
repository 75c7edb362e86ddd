package jp.co.minetro.epossupportapp.data.model

import org.threeten.bp.LocalDate

/**
 * 日付カレンダーの1日: 日付と、その日の所属する月 (前月・当月・翌月)。
 */
data class CalendarDay(val date: LocalDate, val owner: DayOwner)
