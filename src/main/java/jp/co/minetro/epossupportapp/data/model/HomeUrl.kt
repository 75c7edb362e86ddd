/*
 * Simple XML binding for home_url; strict = false ignores unknown content, and an absent
 * home_url_point leaves the property null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "home_url", strict = false)
data class HomeUrl(
  @field:Element(name = "home_url_point", required = false)
  var homeUrlPoint: StartUpDetail? = null
)
