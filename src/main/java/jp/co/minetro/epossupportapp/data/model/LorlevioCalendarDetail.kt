/*
 * Attaches a list of Google calendar entries to a single date.
 */
package jp.co.minetro.epossupportapp.data.model

import org.threeten.bp.LocalDate

data class LorlevioCalendarDetail(
    var date: LocalDate = LocalDate.now(),
    var googleCalendarInfo : MutableList<GoogleCalendarInfo> = mutableListOf(),
) {
}
