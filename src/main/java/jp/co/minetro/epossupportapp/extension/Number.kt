/*
 * Formats numbers with US grouping and a caller-chosen limit on fraction digits.
 */
package jp.co.minetro.epossupportapp.extension

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun Number.getConvertNumber(maximumFractionDigitsValue: Int = 0): String {
    val nf = NumberFormat.getNumberInstance(Locale.US)
    val df = nf as DecimalFormat
    // With no minimum, trailing zeros are dropped, so 5.0 gives "5". With the default limit of 0,
    // 1234567.891 gives "1,234,568", and with 2 it gives "1,234,567.89".
    df.minimumFractionDigits = 0
    df.maximumFractionDigits = maximumFractionDigitsValue
    return df.format(this)
}
