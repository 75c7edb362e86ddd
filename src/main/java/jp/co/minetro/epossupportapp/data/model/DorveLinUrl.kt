package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 各種リンクURLクラス。
 */
@Root(name = "dorvelin_url", strict = false)
data class DorveLinUrl(@field:Element(name = "dorvelin_revo_change_link", required = false)
                       var dorveLinRevoChangeLink: StartUpDetail? = null,
                       @field:Element(name = "dorvelin_divide_change_link", required = false)
                       var dorveLinDivideChangeLink: StartUpDetail? = null,
                       @field:Element(name = "dorvelin_header_guide_url", required = false)
                       var dorveLinHeaderGuideUrl: StartUpDetail? = null,
                       @field:Element(name = "dorvelin_net_cashing_link", required = false)
                       var dorvelinNetCashingLink: StartUpDetail? = null,
                       @field:Element(name = "dorvelin_differences_description_link", required = false)
                       var dorvelinDifferencesDescriptionLink: StartUpDetail? = null,
)
