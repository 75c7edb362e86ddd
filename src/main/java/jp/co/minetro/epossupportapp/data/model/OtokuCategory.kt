/*
 * Maps an otoku_per_page_category element. Its optional otoku_per_page child is parsed as a
 * StartUpDetail and stays null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "otoku_per_page_category", strict = false)
data class OtokuCategory(
    @field:Element(name = "otoku_per_page", required = false)
    var otokuPerPage: StartUpDetail? = null
)
