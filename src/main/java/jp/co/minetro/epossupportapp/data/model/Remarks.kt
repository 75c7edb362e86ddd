/*
 * Maps one remark_info XML element to optional line, left and right text values.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false skips unknown child elements, and a missing child leaves its property null.
 */
@JsonIgnoreProperties
@Root(name = "remark_info", strict = false)
data class Remarks(
        @field:Element(name = "line", required = false)
        var line: String? = null,
        @field:Element(name = "left", required = false)
        var left: String? = null,
        @field:Element(name = "right", required = false)
        var right: String? = null
)
