package jp.co.minetro.epossupportapp.extension

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.convertToTimeCountDown(): String {
    return try {
        // Minutes and seconds come from the default time zone's clock, so 125000 gives "2:05" only
        // where the offset is a whole hour.
        SimpleDateFormat("m:ss", Locale.getDefault()).format(Date(this))
    } catch (e: ParseException) {
        ""
    }
}

fun Long.convertToTimeStamp(timeEnd: Long?): String {
    return try {
        val simpleDateFormat = SimpleDateFormat("H:mm", Locale.getDefault())
        val timeStart = simpleDateFormat.format(Date(this))
        val end = timeEnd?.let { simpleDateFormat.format(Date(it)) }
        var result = timeStart
        // With a null timeEnd only the start shows, as "9:00". Otherwise it shows "9:00 - 10:30".
        if (!end.isNullOrBlank()) {
            result = "$timeStart - $end"
        }
        return result
    } catch (e: ParseException) {
        ""
    }
}
