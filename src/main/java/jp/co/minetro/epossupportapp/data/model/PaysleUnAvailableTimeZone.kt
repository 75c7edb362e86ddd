package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Start and end of the time zone in which Paysle is unavailable.
 */
@Root(name = "gmopaysle_out_time", strict = false)
data class PaysleUnAvailableTimeZone(
    @field:Element(name = "gmopaysle_out_time_start", required = false)
    var gmoPaysleOutTimeStart: StartUpDetail? = null,
    @field:Element(name = "gmopaysle_out_time_end", required = false)
    var gmoPaysleOutTimeEnd: StartUpDetail? = null
)
