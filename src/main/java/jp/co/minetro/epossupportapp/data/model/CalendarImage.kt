/*
 * Holds an optional calendar_image_max_size element parsed as a StartUpDetail. strict = false
 * skips unknown children, and a missing element leaves the field null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "calendar_image", strict = false)
data class CalendarImage(@field:Element(name = "calendar_image_max_size", required = false)
                         var calendarImageMaxSize: StartUpDetail? = null)
