/*
 * Maps an XML digital_card_weburl element onto five optional StartUpDetail entries: three info
 * URLs and two PDF URLs. A missing element leaves its field null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, the parser ignores any elements not listed here.
 */
@Root(name = "digital_card_weburl", strict = false)
data class PriteRixUrl(
    @field:Element(name = "digital_card_info_url_1", required = false)
    var priteRixInfoUrl1: StartUpDetail? = null,
    @field:Element(name = "digital_card_info_url_2", required = false)
    var priteRixInfoUrl2: StartUpDetail? = null,
    @field:Element(name = "digital_card_info_url_3", required = false)
    var priteRixInfoUrl3: StartUpDetail? = null,
    @field:Element(name = "digital_card_16_pdf_url", required = false)
    var priteRix16PDFUrl: StartUpDetail? = null,
    @field:Element(name = "digital_card_17_pdf_url", required = false)
    var priteRix17PDFUrl: StartUpDetail? = null
)
