/*
 * Provides extension and top-level helpers for threetenbp date-time values. They parse strings
 * with a caller-given pattern into nullable results, convert epoch milliseconds to and from local
 * dates and times, and list the days or months in an inclusive range. Parsers log and return null
 * on text that does not match. LocalDate millisecond conversions use the system zone, while
 * LocalDateTime ones treat the value as UTC, so each pair round-trips only with its own
 * counterpart.
 */
package jp.co.minetro.epossupportapp.extension

import android.util.Log
import app.util.DateUtils
import java.text.ParseException
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.Period
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.DayOwner

/**
 * An invalid pattern makes ofPattern throw IllegalArgumentException outside the catch; only text
 * that fails to parse gives null.
 */
fun String.convertStringToLocalDateTimeWithPattern(pattern: String): LocalDateTime? {
    val dateTimeFormat = DateTimeFormatter.ofPattern(pattern)
    return try {
        LocalDateTime.parse(this, dateTimeFormat)
    } catch (e: DateTimeParseException) {
        Log.e(DateUtils::class.java.name, "Pattern input not correct")
        null
    }
}

fun String.convertStringToLocalDateWithPattern(pattern: String): LocalDate? {
    val dateFormat = DateTimeFormatter.ofPattern(pattern)
    return try {
        LocalDate.parse(this, dateFormat)
    } catch (e: DateTimeParseException) {
        Log.e(DateUtils::class.java.name, "Pattern input not correct")
        null
    }
}

fun String.convertStringToYearMonthWithPattern(pattern: String): YearMonth? {
    val dateFormat = DateTimeFormatter.ofPattern(pattern)
    return try {
        YearMonth.parse(this, dateFormat)
    } catch (e: DateTimeParseException) {
        Log.e(DateUtils::class.java.name, "Pattern input not correct")
        null
    }
}

/**
 * Formats as ISO yyyy-MM-dd in the device zone. For example, 0 ms gives 1970-01-01 at UTC+9 but
 * 1969-12-31 at UTC-5.
 */
fun convertTimeMillisToDateString(timeMillisLong: Long): String {
    return Instant.ofEpochMilli(timeMillisLong)
        .atZone(ZoneId.systemDefault())
        .toLocalDate().toString()
}

fun convertTimeMillisToTime(timeMillisLong: Long): LocalTime {
    return Instant.ofEpochMilli(timeMillisLong).atZone(ZoneId.systemDefault()).toLocalTime()
}

/**
 * Goes through the ISO string, so only patterns that read yyyy-MM-dd text succeed: "yyyy-MM-dd"
 * returns the date, while "yyyy/MM/dd" returns null.
 */
fun convertTimeMillisToDateWithPattern(timeMillisLong: Long, pattern: String): LocalDate? {
    return convertTimeMillisToDateString(timeMillisLong)
        .convertStringToLocalDateWithPattern(pattern)
}

/**
 * Uses UTC rather than the device zone, so 0 ms is always 1970-01-01T00:00;
 * LocalDateTime.toTimeMillis reverses it.
 */
fun convertTimeMillisToLocalDateTime(timeMillisLong: Long): LocalDateTime {
    return Instant.ofEpochMilli(timeMillisLong)
        .atZone(ZoneOffset.UTC)
        .toLocalDateTime()
}

fun Long.convertTimeMillisToLocalDate(): LocalDate {
    return Instant.ofEpochMilli(this)
        .atZone(ZoneId.systemDefault())
        .toLocalDate()
}

/**
 * Converting to the zone it is already in leaves the instant unchanged, so the result is local
 * midnight's epoch milliseconds.
 */
fun LocalDate.toTimeMillis(): Long {
    // Takes local midnight in the system zone, so convertTimeMillisToLocalDate returns the same
    // day.
    return atStartOfDay()
        .atZone(ZoneId.systemDefault())
        .withZoneSameInstant(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()
}

/**
 * Reads the value as UTC, and the zone change keeps the same instant.
 */
fun LocalDateTime.toTimeMillis(): Long {
    return atZone(ZoneOffset.UTC)
        .withZoneSameInstant(ZoneId.systemDefault())
        .toInstant().toEpochMilli()
}

fun LocalDateTime.convertToStringWithFormat(pattern: String): String? {
    return  try {
        format(DateTimeFormatter.ofPattern(pattern))
    } catch (e: ParseException) {
        Log.e(DateUtils::class.java.name, "Pattern input not correct")
        null
    }
}

fun YearMonth.atStartDateOfMonth() : LocalDate {
    return this.atDay(1)
}

/**
 * toString gives yyyy-MM for four-digit years, the form passed as the second pattern argument.
 */
fun YearMonth.convertYearMonthToAnotherFormat(pattern: String): String {
    return this.toString().convertStringDateToAnotherFormat(pattern, "yyyy-MM")
}

/**
 * Unparsable text gives null, which never equals today, so the result is false.
 */
fun String.isCurrentDateWithPattern(pattern: String): Boolean {
    return convertStringToLocalDateWithPattern(pattern) == LocalDate.now()
}

/**
 * Today gives 1, yesterday 2 and tomorrow 0, and later dates go negative.
 */
fun LocalDate.diffDaysTilNow(): Int {
    // Counts all days between the date and today, months and years included.
    return ChronoUnit.DAYS.between(this, LocalDate.now()).toInt() + 1
}

/**
 * The 1st to the 3rd gives 3 dates. An endDate one day before the start gives a count of 0 and an
 * empty list; further back, the count is negative and take throws IllegalArgumentException.
 */
fun LocalDate.getDatesBetweenTwoDates(endDate: LocalDate): List<LocalDate> {
    // Number of days in the range, both ends included
    val totalDays = ChronoUnit.DAYS.between(this, endDate).toInt() + 1
    return generateSequence(0) { it + 1 }.take(totalDays)
        .map { this.plusDays(it.toLong()) }
        .toList()
}

/**
 * An endDate one month before the start month gives an empty list, and more months back make take
 * throw IllegalArgumentException.
 */
fun LocalDate.getMonthBetweenTwoDates(endDate: LocalDate): List<YearMonth> {
    // Number of months in the range, both ends included
    val totalMonths = ChronoUnit.MONTHS.between(YearMonth.from(this), YearMonth.from(endDate)).toInt() + 1
    // Months are counted by year-month, so from the 20th of one month to the 10th of the next,
    // both months are listed.
    return generateSequence(0) { it + 1 }.take(totalMonths)
        .map { YearMonth.from(this).plusMonths(it.toLong()) }
        .toList()
}

/**
 * Enum constants are single instances, so identity comparison matches equals.
 */
fun CalendarDay.isThisMonth(): Boolean {
    return owner === DayOwner.THIS_MONTH
}

/**
 * Uses English abbreviations from Locale.US, uppercased, so MONDAY becomes MON.
 */
fun DayOfWeek.getJapanDayOfWeekDisplayShortName(): String {
    return this.getDisplayName(TextStyle.SHORT, Locale.US).uppercase(Locale.getDefault())
}

/** Two-argument form: [date] parsed with [pattern], null when it does not parse. */
@JvmName("parseLocalDateWithPattern")
fun convertStringToLocalDateWithPattern(date: String, pattern: String): LocalDate? =
    date.convertStringToLocalDateWithPattern(pattern)

/** The months from [startDate] to [endDate], both ends included. */
@JvmName("getMonthsBetween")
fun getMonthBetweenTwoDates(startDate: LocalDate, endDate: LocalDate): List<YearMonth> =
    startDate.getMonthBetweenTwoDates(endDate)

/** Two-argument form of String.convertStringToYearMonthWithPattern. */
@JvmName("parseYearMonthWithPattern")
fun convertStringToYearMonthWithPattern(date: String, pattern: String): YearMonth? =
    date.convertStringToYearMonthWithPattern(pattern)

/** The days from [startDate] to [endDate], both ends included. */
@JvmName("getDatesBetween")
fun getDatesBetweenTwoDates(startDate: LocalDate, endDate: LocalDate): List<LocalDate> =
    startDate.getDatesBetweenTwoDates(endDate)
