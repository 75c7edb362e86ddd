/*
 * Maps an eposquest_per_page_category XML element; strict = false ignores unknown children, and a
 * missing eposquest_per_page leaves the field null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "eposquest_per_page_category", strict = false)
class EposQuestCategory constructor(
    @field:Element(name = "eposquest_per_page", required = false)
    var eposQuestPerPage : StartUpDetail? = null
)
