/*
 * Formats epoch milliseconds and durations as short time strings in the default locale.
 */
package jp.co.minetro.epossupportapp.extension

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.convertToTimeCountDown(): String {
    return try {
        // Minutes and seconds are computed from the duration itself, so 125000 gives "2:05".
        String.format(Locale.getDefault(), "%d:%02d", this / 60000, (this / 1000) % 60)
    } catch (e: ParseException) {
        ""
    }
}

fun Long.convertToTimeStamp(timeEnd: Long?): String {
    return try {
        // "H:mm" has no leading zero on the hour and uses the default time zone, so a time can
        // show as "9:05".
        val simpleDateFormat = SimpleDateFormat("H:mm", Locale.getDefault())
        val timeStart = simpleDateFormat.format(Date(this))
        val end = timeEnd?.let { simpleDateFormat.format(Date(it)) }
        var result = timeStart
        // A null timeEnd leaves end null, so only the start is shown; otherwise the result reads
        // like "9:05 - 10:30".
        if (!end.isNullOrBlank()) {
            result = "$timeStart - $end"
        }
        return result
    } catch (e: ParseException) {
        ""
    }
}
