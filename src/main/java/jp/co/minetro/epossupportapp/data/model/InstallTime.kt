/*
 * Maps the text of a dividecnt XML element to a nullable string, which stays null when the text is
 * absent.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@JsonIgnoreProperties
@Root(name = "dividecnt",strict = false)
data class InstallTime(

    @field:Text(required = false)
    var installTime :String?=null
)
