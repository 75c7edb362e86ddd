/*
 * Pairs two optional LocalDate values, each null unless given.
 */
package jp.co.minetro.epossupportapp.data.model

import org.threeten.bp.LocalDate

data class SalesData(
    val startDate: LocalDate? = null,
    val endDate: LocalDate? = null
)
