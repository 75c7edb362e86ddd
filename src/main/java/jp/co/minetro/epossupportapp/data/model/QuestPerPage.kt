/*
 * Maps the quest_per_page XML element onto two optional StartUpDetail children; unknown elements
 * are ignored and missing ones stay null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "quest_per_page", strict = false)
data class QuestPerPage(
    @field:Element(name = "quest_list_per_page", required = false)
    var questListPerPage: StartUpDetail? = null,
    @field:Element(name = "item_list_per_page", required = false)
    var itemListPerPage: StartUpDetail? = null
)
