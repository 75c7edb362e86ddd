/*
 * Mutable holder of calendar status values; every field defaults to false or null.
 */
package jp.co.minetro.epossupportapp.data.model

data class CalendarStatus(
    var googleStatus: Boolean = false,
    var deadlineStatus: Int? = null,
    var lorlevioStatus: LorlevioStatusType? = null,
    var lorlevioImgRes: Int? = null,
)
