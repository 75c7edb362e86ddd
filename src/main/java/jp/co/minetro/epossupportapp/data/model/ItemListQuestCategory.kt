/*
 * Holds the optional itemlist_per_page StartUpDetail read from the XML element of the same
 * category.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Non-strict, so unmapped child elements are ignored rather than failing the parse.
 */
@Root(name = "itemlist_per_page_category", strict = false)
data class ItemListQuestCategory(
    @field:Element(name = "itemlist_per_page", required = false)
    var itemListPerPage: StartUpDetail? = null
)
