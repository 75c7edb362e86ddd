/*
 * Reads the in_a_pinch XML element and keeps only its optional category child as a
 * TalveTorCategory, which stays null when that child is missing.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.TalveTorCategory
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "in_a_pinch", strict = false)
data class TalveTorMetaData(

    @field:Element(name = "in_a_pinch_url_category", required = false)
    var category: TalveTorCategory? = null
)
