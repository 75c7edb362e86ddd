/*
 * Holds payment date, end date and end time, each nullable.
 */
package jp.co.minetro.epossupportapp.data.model

data class DeadLineWarning(
        var pmtDate: String?,
        var endDate: String?,
        var endTime: String?
)
