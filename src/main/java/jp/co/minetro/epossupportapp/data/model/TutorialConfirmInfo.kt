/*
 * Holds a tutorial confirmation record, a menu ID and its read flag, bound to the
 * tutorial_confirm_info XML element.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets unmapped child elements be skipped, and both fields are optional, defaulting
 * to null.
 */
@JsonIgnoreProperties
@Root(name = "tutorial_confirm_info", strict = false)
data class TutorialConfirmInfo(

    @field:Element(name = "menu_id", required = false)
    var menuId: String? = null,

    @field:Element(name = "read_flag", required = false)
    var readFlag: Boolean? = null
)
