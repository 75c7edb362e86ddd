/*
 * Maps the digital_card_xPay XML element to optional Google Pay and Apple Pay show flags, each a
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * An absent flag element parses to null rather than failing.
 */
@Root(name = "digital_card_xPay", strict = false)
data class PriteRixXPay (

    /**
     * Google Pay表示/非表示フラグ
     */
    @field:Element(required = false, name = "digital_card_googlepay_show_flg")
    var priteRixGooglePayShowFlg: StartUpDetail? =null,

    /**
     * Apple Pay表示/非表示フラグ
     */
    @field:Element(required = false, name = "digital_card_applepay_show_flg")
    var priteRixApplePayShowFlg: StartUpDetail? =null
)
