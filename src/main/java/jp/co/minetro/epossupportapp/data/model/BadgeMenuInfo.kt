package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * バッジメニュー情報
 *
 * @property menuId メニューID
 * @property badgeId バッジID
 */
@JsonIgnoreProperties
@Root(name = "badge", strict = false)
data class BadgeMenuInfo(
    @field:Element(name = "menu_id", required = false)
    var menuId: String? = null,

    @field:Element(name = "menu_badge_id", required = false)
    var badgeId: String? = null,

)
