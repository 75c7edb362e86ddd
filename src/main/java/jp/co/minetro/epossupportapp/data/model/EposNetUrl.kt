/*
 * Holds the URLs that Simple XML reads from an eposnet_url element, with one nullable
 * StartUpDetail per child element. Every field has a default, so Kotlin generates a no-argument
 * constructor, and @field: puts each annotation on the backing field so the parser fills fields
 * directly.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown child elements are skipped instead of failing the parse, and
 * required = false leaves any absent element's field null, so callers must null-check each URL.
 */
@Root(name = "eposnet_url", strict = false)
data class EposNetUrl(
    @field:Element(name = "epos_net_login_url", required = false)
    var eposNetLoginUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_pw_resend_url", required = false)
    var eposNetPwResendUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_reregist_url", required = false)
    var eposNetReRegistUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_divide_change_url", required = false)
    var eposNetDivideChangeUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_join_url", required = false)
    var eposNetJoinUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_app_terms_url", required = false)
    var eposNetAppTermsUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_card_introduction_url", required = false)
    var eposNetCardIntroductionUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_id_reregist_url", required = false)
    var eposNetIdReregistUrl: StartUpDetail? = null,

    @field:Element(name = "epos_net_login_url_ext", required = false)
    var eposNetLoginUrlExt: StartUpDetail? = null,

    @field:Element(name = "epos_net_guide_info_anchor", required = false)
    var eposNetGuideInfoAnchor: StartUpDetail? = null
)
