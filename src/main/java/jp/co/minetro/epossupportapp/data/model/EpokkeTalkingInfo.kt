/*
 * Holds the text and link read from a talking_of_epokke XML element; either child may be absent,
 * which leaves that property null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "talking_of_epokke", strict = false)
data class EpokkeTalkingInfo (

        @field:Element(name = "talk_words", required = false)
        var talkWords: String? = null,

        @field:Element(name = "link_url", required = false)
        var linkUrl: String? = null

)
