/*
 * Maps one otoku_info XML element with Simple XML; strict = false skips unknown child elements,
 * and every element is optional.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; a missing
 * otoku_info_url leaves url as an empty string, not null.
 */
@Root(name = "otoku_info", strict = false)
data class AdvantageousInformation(
    @field:Element(name = "otoku_info_id", required = false)
    var id: String? = null,

    @field:Element(name = "otoku_info_date", required = false)
    var date: String? = null,

    @field:Element(name = "otoku_info_div", required = false)
    var div: String? = null,

    @field:Element(name = "otoku_info_message", required = false)
    var message: String? = null,

    @field:Element(name = "otoku_info_url", required = false)
    var url: String = "",

    @field:Element(name = "otoku_info_create_date", required = false)
    var createDate: String? = null,
)
