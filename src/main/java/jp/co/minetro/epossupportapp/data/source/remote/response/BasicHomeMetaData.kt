/*
 * Wraps the basic_home XML element. Its single optional basic_home_url child is parsed into a
 * BasicHomeUrl or left null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "basic_home", strict = false)
data class BasicHomeMetaData(
    @field:Element(name = "basic_home_url", required = false)
    var basicHomeUrl: BasicHomeUrl? = null,
)
