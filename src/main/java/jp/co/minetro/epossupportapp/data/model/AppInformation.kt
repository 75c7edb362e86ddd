/*
 * Maps the app_info XML element; its app_name child is parsed as a StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "app_info", strict = false)
data class AppInformation(
    @field:Element(name = "app_name", required = false)
    var appName: StartUpDetail? = null

)
