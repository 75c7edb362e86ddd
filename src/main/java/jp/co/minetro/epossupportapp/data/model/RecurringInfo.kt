/*
 * Maps one recurring_info XML element to a mutable data class through Simple XML field
 * annotations. Every element is optional, so a missing tag leaves its property at the default.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip unknown elements. All values, including totalAmt and
 * orderNumber, stay raw strings. affInfoList holds UsagePlace entries read from affstr_info_list
 * and starts as an empty list.
 */
@Root(name = "recurring_info", strict = false)
data class RecurringInfo(
        // カテゴリ名
        @field:Element(name = "category_name", required = false)
        var categoryName: String? = null,
        @field:Element(name = "recurring_div", required = false)
        var recurringDiv: String? = null,
        @field:Element(name = "icon_img_url", required = false)
        var iconImgUrl: String? = null,
        @field:Element(name = "order_number", required = false)
        var orderNumber: String? = null,
        @field:Element(name = "web_view_url", required = false)
        var webViewUrl: String? = null,
        @field:Element(name = "button_name_0", required = false)
        var buttonNameZero: String? = null,
        @field:Element(name = "button_name_1", required = false)
        var buttonNameOne: String? = null,
        @field:Element(name = "total_amt", required = false)
        var totalAmt: String? = null,
        @field:ElementList(name = "affstr_info_list", required = false)
        var affInfoList: List<UsagePlace>? = ArrayList()
)
