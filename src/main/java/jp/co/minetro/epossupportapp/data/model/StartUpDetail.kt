/*
 * Holds one start-up entry read from XML, a read value and a display name, each null when its
 * element is absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
data class StartUpDetail(
    @field:Element(name = "startup_read_value", required = false)
    var readValue: String? = null,

    @field:Element(name = "display_name", required = false)
    var displayName: String? = null
)
