package app.util

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    /**
     * False when either string is null, blank or not in "yyyy-MM-dd" form; a one-digit month fails
     * to parse.
     */
    fun isDateAfter(dateBefore: String?, dateAfter: String?): Boolean {
        return if (dateAfter.isNullOrBlank() || dateBefore.isNullOrBlank()) {
            false
        } else {
            try {
                val sdf = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val beforeDate = LocalDate.parse(dateBefore, sdf)
                val afterDate = LocalDate.parse(dateAfter, sdf)

                beforeDate.isBefore(afterDate)
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Format Date to String as the format given
     * @param dateString: String that need to formatted
     * @param outputFormat: Output format
     * @return String
     * **/
    fun formatDate(dateString: String?, outputFormat: String = "yyyy/M/d H:mm"): String? {

        // Locale.US keeps English day and month names parseable whatever the device locale is.
        val sdf = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US)
        val sdf1 = SimpleDateFormat(outputFormat, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        // The output is nine hours ahead of the GMT input: 15:30 GMT prints as 0:30 on the next
        // day with the default pattern.
        sdf1.timeZone = TimeZone.getTimeZone("GMT+9:00")
        // A null input gives a null result and is never parsed.
        val date = dateString?.let {
            sdf.parse(it)
        }
        return date?.let {
            sdf1.format(it)
        }
    }

    /**
     * Format current java date to String as format given
     * The current time in the system default time zone is converted to Japan time
     *
     * @param pattern: date format
     * @return String
     * */
    fun formatCurrentJapanTime(pattern: String = "yyyy-MM-dd HH:mm:ssX"): String {
        return try {
            // format java date to string as format given
            val formatter = DateTimeFormatter.ofPattern(pattern)

            // Tying the wall-clock time to the system zone first keeps the same instant when
            // moving to Japan time; the default pattern ends in "+09".
            val fromTimeZone = ZoneId.systemDefault()
            val toTimeZone = ZoneId.of("Japan")

            // format the date time with the given pattern
            formatter.format(
                LocalDateTime.now()
                    .atZone(fromTimeZone)
                    .withZoneSameInstant(toTimeZone)
            )
        } catch (e: ParseException) {
            return ""
        }
    }


    fun isSameDateTime(apiDateTime: String?, appTime: String?): Boolean {
        return if (appTime.isNullOrBlank() || apiDateTime.isNullOrBlank()) {
            false
        } else {
            try {
                // API format: YYYYMMDDhhmm
                val apiDateTimeDate = LocalDateTime.parse(
                    apiDateTime, DateTimeFormatter.ofPattern("yyyyMMddHHmm")
                )
                // appTime uses the same pattern as formatDate's default output, so its results
                // compare directly; both sides have minute precision.
                val appTimeDate = LocalDateTime.parse(
                    appTime, DateTimeFormatter.ofPattern("yyyy/M/d H:mm")
                )
                apiDateTimeDate.isBefore(appTimeDate) || apiDateTimeDate.isEqual(appTimeDate)
            } catch (e: Exception) {
                false
            }
        }
    }

    fun isValidDateFormat(date: String?, format: String): Boolean {
        return if (date.isNullOrBlank()) {
            false
        } else {
            try {
                // An invalid pattern throws here too and gives false, like text that does not
                // match.
                val formatter = DateTimeFormatter.ofPattern(format)
                formatter
                    .parse(date)
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
