/*
 * Reads one optional StartUpDetail from the acceptable_ng_times child; the property name leaves
 * out the "ng" part.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "login_body_authentication", strict = false)
data class LoginBodyAuthentication(
    @field:Element(name = "acceptable_ng_times", required = false)
    var acceptableTimes: StartUpDetail? = null
)
