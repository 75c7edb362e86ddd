package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * バッジメニュー
 *
 * @property id バッジID
 * @property url バッジ画像URL
 * @property createDate 作成日
 * @property updateDate 更新日
 */
@JsonIgnoreProperties
@Root(name = "badge", strict = false)
class BadgeMenu(
    @field:Element(name = "badge_id", required = false)
    var id: String? = null,

    @field:Element(name = "badge_img_url", required = false)
    var url: String? = null,

    @field:Element(name = "create_date", required = false)
    var createDate: String? = null,

    @field:Element(name = "update_date", required = false)
    var updateDate: String? = null,
)
