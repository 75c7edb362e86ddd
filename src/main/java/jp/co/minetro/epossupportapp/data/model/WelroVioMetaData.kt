package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * category stays null when welrovio_url_category is missing.
 */
@Root(name = "welrovio", strict = false)
data class WelroVioMetaData(
    @field:Element(name = "welrovio_url_category", required = false)
    var category: WelroVioCategory? = null
)
