/*
 * Maps the eKYC XML element to three optional URL entries, each parsed as a StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false skips unknown children, and required = false leaves absent ones null.
 */
@Root(name = "eKYC", strict = false)
data class EKYCWebUrl (
    @field:Element(name = "ekyc_info_weburl", required = false)
    var ekycInfoWeburl: StartUpDetail? = null,
    @field:Element(name = "ekyc_terms_weburl", required = false)
    var ekycTermsWeburl: StartUpDetail? =null,
    @field:Element(name = "ekyc_following_weburl", required = false)
    var ekycFollowingWeburl: StartUpDetail? = null
)
