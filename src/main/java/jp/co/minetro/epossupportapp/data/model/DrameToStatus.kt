/*
 * Binds the drameto_status XML element, which holds one optional StartUpDetail child.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Extra child elements are ignored, and an absent URL element leaves null.
 */
@Root(name = "drameto_status", strict = false)
data class DrameToStatus constructor(
    @field:Element(name = "drameto_status_previous_year_url", required = false)
    var drameToPreviousYearUrl: StartUpDetail? = null
)
