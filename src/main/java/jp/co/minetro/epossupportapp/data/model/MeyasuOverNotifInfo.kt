/*
 * Maps the meyasu_over_notif_info XML element to three optional string fields: pmtDate, meyasuAmt
 * and pmtTotalAmt. The amounts stay as text, not numbers. Here strict = false lets unknown child
 * elements pass without failing the parse.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "meyasu_over_notif_info", strict = false)
data class MeyasuOverNotifInfo(

    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = "",

    @field:Element(name = "meyasu_amt", required = false)
    var meyasuAmt: String? = "",

    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt: String? = ""
) {
    // The no-argument constructor leaves all fields null rather than using the "" defaults
    constructor() : this(null, null, null)
}
