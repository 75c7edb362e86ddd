/*
 * Maps a login_url XML element to two optional StartUpDetail entries, each left null when its
 * child element is absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip unknown child elements instead of failing.
 */
@Root(name = "login_url", strict = false)
data class LoginUrl(
        @field:Element(name = "epos_net_special_gift_url", required = false)
        var eposNetSpecialGiftUrl: StartUpDetail? = null,
        @field:Element(name = "epos_net_non_organic_join_url", required = false)
        var eposNetNonOrganicJoinUrl: StartUpDetail? = null
)
