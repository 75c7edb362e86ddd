/*
 * Describes one quest as read from a quest_info XML element, mapping each child element onto a
 * nullable string field.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The non-strict root and required = false on every field mean unknown elements are skipped and
 * absent ones stay null; because every constructor parameter has a default, Kotlin also emits a
 * no-argument constructor for reflective readers.
 */
@JsonIgnoreProperties
@Root(name = "quest_info", strict = false)
data class QuestInfo (
    @field:Element(name = "quest_id", required = false)
    var questID : String? = null,
    @field:Element(name = "quest_category_name", required = false)
    var questCategoryName : String? = null,
    @field:Element(name = "quest_category_background_color", required = false)
    var questCategoryBackGroundColor : String? = null,
    @field:Element(name = "quest_category_text_color", required = false)
    var questCategoryTextColor : String? = null,
    @field:Element(name = "quest_name", required = false)
    var questName : String? = null,
    @field:Element(name = "quest_list_img_filename", required = false)
    var questListImgName : String? = null,
    @field:Element(name = "quest_type", required = false)
    var questType : String? = null,
    @field:Element(name = "quest_cleared_status", required = false)
    var questClearedStatus : String? = null
)
