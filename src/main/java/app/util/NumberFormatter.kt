package app.util

import jp.co.minetro.epossupportapp.extension.getConvertNumber
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object NumberFormatter {
    /**
     * Format number to Japanese Yen
     * @param value the number to be formatted
     * @param isYen true if format is for Japanese money with prefix ¥
     * @return string format value
     */
    fun formatYen(value: Long, isYen: Boolean = true, pattern: String = "#,###", isMinus: Boolean = false): String{
        // Locale.US symbols keep comma grouping whatever the device locale, e.g. 1234567 gives
        // "1,234,567".
        val formatter = DecimalFormat(pattern,DecimalFormatSymbols.getInstance(Locale.US))
        var formattedValue = formatter.format(value)
        // The sign goes inside the yen mark: 500 with isMinus gives "¥-500".
        if (isMinus) {
            formattedValue = "-$formattedValue"
        }
        if (isYen) formattedValue = "¥$formattedValue"
        return formattedValue
    }

    /**
     * Format number to points
     * @param value the number to be formatted in string
     * @param pattern decimal format
     * @return string format value
     */
    fun formatPoints(value: String?, pattern: String = "#,###"): String{
        // Null or blank input gives an empty string. Non-numeric text throws
        // NumberFormatException. "1200" gives "1,200pt".
        return if (value.isNullOrBlank()) ""
        else{
            val formatter = DecimalFormat(pattern,DecimalFormatSymbols.getInstance(Locale.US))
            formatter.format(value.toLong())+ "pt"
        }
    }

    /**
     * Format money string to Japanese Yen
     * @param moneyString the money string to be formatted
     * @param isYen true if format is for Japanese money with prefix ¥
     * @return string format value
     */
    fun formatMoneyString(moneyString: String, isYen: Boolean = true, pattern: String = "#,###", isMinus: Boolean = false): String {
        return try {
            // Only this branch applies pattern; the minus branch formats through getConvertNumber.
            if (!isMinus) {
                formatYen(moneyString.toLong(),isYen, pattern)
            } else {
                val convertNumber = BigDecimal(moneyString).getConvertNumber()
                return if (isYen) "¥$convertNumber" else convertNumber
            }
        } catch (ex: NumberFormatException){
            moneyString
        }
    }
}
