/*
 * Maps the home_epocket XML element to three optional StartUpDetail children. strict = false
 * ignores unknown elements, and missing children stay null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "home_epocket", strict = false)
data class HomeEpocket(
    @field:Element(name = "balloon_display_time", required = false)
    var balloonDisplayTime: StartUpDetail? = null,

    @field:Element(name = "random_animation_interval", required = false)
    var randomAnimationInterval: StartUpDetail? = null,

    @field:Element(name = "balloon_display_time_short", required = false)
    var balloonDisplayTimeShort: StartUpDetail? = null
)
