/*
 * Holds the three optional children of a digital_card XML element (web URL, xPay and view), each
 * parsed into its own model type, with absent children left null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.PriteRixUrl
import jp.co.minetro.epossupportapp.data.model.PriteRixView
import jp.co.minetro.epossupportapp.data.model.PriteRixXPay
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets the parser skip undeclared elements instead of failing.
 */
@Root(name = "digital_card", strict = false)
data class PriteRixMetaData(

    @field: Element(name = "digital_card_weburl", required = false)
    var priteRixWebUrl: PriteRixUrl? = null,

    @field: Element(name = "digital_card_xPay", required = false)
    var priteRixXPay: PriteRixXPay? = null,

    @field: Element(name = "digital_card_view", required = false)
    var priteRixView: PriteRixView? = null
)
