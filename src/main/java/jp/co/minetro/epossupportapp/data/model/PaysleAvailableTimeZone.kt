/*
 * Maps a gmopaysle_time XML element to optional start and end entries, each parsed as a nested
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Either entry is left null when its element is missing, and unknown children are skipped.
 */
@Root(name = "gmopaysle_time", strict = false)
data class PaysleAvailableTimeZone(
        @field:Element(name = "gmopaysle_time_start", required = false)
        var gmoPaysleTimeStart: StartUpDetail? = null,

        @field:Element(name = "gmopaysle_time_end", required = false)
        var gmoPaysleTimeEnd: StartUpDetail? = null
)
