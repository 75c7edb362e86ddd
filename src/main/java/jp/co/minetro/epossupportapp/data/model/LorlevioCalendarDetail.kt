package jp.co.minetro.epossupportapp.data.model

import dn.e_2

/**
 * The list of entries for this date starts empty and can be added to later.
 */
data class LorlevioCalendarDetail(
    var date: e_2 = e_2.r0(),
    var googleCalendarInfo : MutableList<GoogleCalendarInfo> = mutableListOf(),
) {
}
