/*
 * Maps a menu XML element to four optional strings: id, use count, last-use date and last-use
 * time. Here strict = false skips unknown elements, and menuUseAccount is bound to menu_use_count.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "menu", strict = false)
data class MenuStatusInfo(
    @field:Element(name = "menu_id", required = false)
    var menuId: String? = null,
    @field:Element(name = "menu_use_count", required = false)
    var menuUseAccount: String? = null,
    @field:Element(name = "last_use_date", required = false)
    var lastUseDate: String? = null,
    @field:Element(name = "last_use_time", required = false)
    var lastUseTime: String? = null
)
