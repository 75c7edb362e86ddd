/*
 * Holds one category entry read from XML by the Simple XML library, with each child element copied
 * as text into a nullable String field. Numbers such as the sort order arrive as text too, so
 * comparing orderNumber as a String puts "10" before "9".
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, elements the class does not declare are skipped instead of failing the
 * parse. Because every field has required set to false, a missing element leaves that field null.
 */
@Root(name = "category_info", strict = false)
/**
 * categoryInfo
 */
data class CateGoryInfo(
    /**
     * 区分
     */
    @field:Element(name = "recurring_div", required = false)
    var recurringDiv: String? = null,

    /**
     * カテゴリー名
     */
    @field:Element(name = "category_name", required = false)
    var categoryName: String? = null,

    /**
     * 未選択アイコン画像
     */
    @field:Element(name = "icon_img_url", required = false)
    var iconImgUrl: String? = null,

    /**
     * カテゴリー並び順
     */
    @field:Element(name = "order_number", required = false)
    var orderNumber: String? = null,

    /**
     * URL
     */
    @field:Element(name = "web_view_url", required = false)
    var webViewUrl: String? = null,

    /**
     * ボタン名称0
     */
    @field:Element(name = "button_name_0", required = false)
    var buttonNameZero: String? = null,

    /**
     * ボタン名称1
     */
    @field:Element(name = "button_name_1", required = false)
    var buttonNameOne: String? = null,

    /**
     * 選択時アイコン画像
     */
    @field:Element(name = "select_icon_img_url", required = false)
    var selectIconImgUrl: String? = null,

    /**
     * ボタン名称2
     */
    @field:Element(name = "button_name_2", required = false)
    var buttonNameTwo: String? = null,
)
