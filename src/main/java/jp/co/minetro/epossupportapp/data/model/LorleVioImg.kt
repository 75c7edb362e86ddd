/*
 * Reads the text content of a lorlevio_img element into image; it is the entry type of the detail
 * record's image list.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@JsonIgnoreProperties
@Root(name = "lorlevio_img", strict = false)
data class LorleVioImg(

        @field:Text(required = false)
        var image: String? = null

)
