/*
 * Maps a sales_info XML element onto a name plus start and end dates, all kept as raw strings that
 * are not parsed into dates. It also joins the LorlevioCalendarItem type, which it overrides to
 * report SALES.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "sales_info", strict = false)
@JsonIgnoreProperties
data class SalesInfo(
    @field:Element(name = "sales_name", required = false)
    var salesName: String? = "",

    @field:Element(name = "sales_start_date", required = false)
    var salesStartDate: String? = "",

    @field:Element(name = "sales_end_date", required = false)
    var salesEndDate: String? = ""
) : LorlevioCalendarItem() {
    // Leaves every field null instead of using the empty-string defaults.
    constructor() : this(null, null, null)

    /**
     * Returns SALES whatever the field values are, even when all of them are null.
     */
    override fun calendarType(): LorlevioCalendarItem.ECalendarType =
        LorlevioCalendarItem.ECalendarType.SALES
}
