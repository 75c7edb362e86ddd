/*
 * Maps a lorlevio_info XML element to a card-use date plus heart, comment and image flags, all
 * kept as strings, with no comment or image lists.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown children are skipped, and a missing element leaves its field at the
 * constructor value.
 */
@JsonIgnoreProperties
@Root(name = "lorlevio_info", strict = false)
data class LorleVioInfo(

        @field:Element(name = "card_use_date", required = false)
        var cardUseDate: String? = "",

        @field:Element(name = "lorlevio_heart_flg", required = false)
        var heartFlag: String? = "",

        @field:Element(name = "lorlevio_comment_flg", required = false)
        var commentFlag: String? = "",

        @field:Element(name = "lorlevio_img_flg", required = false)
        var imageFlag: String? = ""
) {

        // No-arg constructor for deserialization: all fields start as null
        constructor() : this(null, null, null, null)
}
