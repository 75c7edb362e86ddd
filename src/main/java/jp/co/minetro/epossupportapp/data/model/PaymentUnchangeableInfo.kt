/*
 * Holds the amounts from a pmt_unchangable_info XML element, which Simple XML reads into six
 * nullable strings. Each string stays null when its element is absent, and the amounts are kept as
 * text without being parsed.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "pmt_unchangable_info", strict = false)
data class PaymentUnchangeableInfo(
        @field:Element(name = "pmt_shopping_one_amt", required = false)
        var pmtShoppingOneAmt: String? = null,

        @field:Element(name = "pmt_shopping_divide_amt", required = false)
        var pmtShoppingDivideAmt: String? = null,

        @field:Element(name = "pmt_shopping_revo_amt", required = false)
        var pmtShoppingRevoAmt: String? = null,

        @field:Element(name = "pmt_cashing_one_amt", required = false)
        var pmtCashingOneAmt: String? = null,

        @field:Element(name = "pmt_cashing_revo_amt", required = false)
        var pmtCashingRevoAmt: String? = null,

        @field:Element(name = "pmt_other_total_amt", required = false)
        var pmtOtherTotalAmt: String? = null)
