/*
 * Reads a googlepay XML element whose googlepay_show_flg child maps to a StartUpDetail, or stays
 * null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "googlepay", strict = false)
data class GooglePayInfo(
        @field:Element(name = "googlepay_show_flg", required = false)
        var googlePayShowFlag: StartUpDetail? = null
)
