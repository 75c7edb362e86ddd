/*
 * Groups seven optional StartUpDetail children under one in_a_pinch_url_category XML element, each
 * child tag read by Simple XML into its own StartUpDetail object.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The root tag name differs from the class name, so the XML must use in_a_pinch_url_category. Any
 * property whose tag is missing stays null, and strict = false skips unlisted tags. Because every
 * parameter has a default, Kotlin also generates the no-argument constructor the deserializer can
 * use.
 */
@Root(name = "in_a_pinch_url_category", strict = false)
data class TalveTorCategory(
    @field:Element(name = "net_fund_trns_preload", required = false)
    var netFundTrnsPreload: StartUpDetail? = null,
    @field:Element(name = "installments_tyuuki", required = false)
    var installmentsTyuuki: StartUpDetail? = null,
    @field:Element(name = "revo_change", required = false)
    var revoChange: StartUpDetail? = null,
    @field:Element(name = "cashing_revo_course_change", required = false)
    var cashingRevoCourseChange: StartUpDetail? = null,
    @field:Element(name = "shopping_revo_course_change", required = false)
    var shoppingRevoCourseChange: StartUpDetail? = null,
    @field:Element(name = "divide_change", required = false)
    var divideChange: StartUpDetail? = null,
    @field:Element(name = "revo_tyuuki", required = false)
    var revoTyuuki: StartUpDetail? = null
)
