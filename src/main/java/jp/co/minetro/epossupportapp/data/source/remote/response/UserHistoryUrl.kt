/*
 * Holds five optional link entries read from a userhistory_url XML element, each parsed into a
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets unknown child elements be skipped, and required = false leaves any missing
 * link null instead of failing the parse.
 */
@Root(name = "userhistory_url", strict = false)
class UserHistoryUrl(

    @field:Element(name = "revo_change_link", required = false)
    var revoChangeLink: StartUpDetail? = null,
    @field:Element(name = "divide_change_link", required = false)
    var divideChangeLink: StartUpDetail? = null,
    @field:Element(name = "about_display_link", required = false)
    var aboutDisplayLink: StartUpDetail? = null,
    @field:Element(name = "net_cashing_link", required = false)
    var netCashingLink: StartUpDetail? = null,
    @field:Element(name = "differences_description_link", required = false)
    var differencesDescriptionLink: StartUpDetail? = null
)
