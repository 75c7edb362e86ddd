/*
 * Root of an otoku document. Its optional category element is parsed as OtokuCategory, or left
 * null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "otoku", strict = false)
class OtokuMetaData(
    @field:Element(name = "otoku_per_page_category", required = false)
    var category: OtokuCategory? = null
)
