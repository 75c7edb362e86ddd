/*
 * Holds one simulated payment read from a simulated_pmt_info XML element: a date and several
 * amounts, all kept as nullable strings and not parsed as numbers here. isShowFullData and
 * largestData have no XML annotation, so parsing does not set them and they keep their constructor
 * values.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false skips unmapped XML elements.
 */
@JsonIgnoreProperties
@Root(name = "simulated_pmt_info", strict = false)
data class SimulatedPaymentInfo(

    @field:Element(name = "pmt_date", required = false)
    var pmtDate : String? = null,

    @field:Element(name = "pmt_total_amt", required = false)
    var pmtTotalAmt : String? = null,

    @field:Element(name = "pmt_total_amt_intr", required = false)
    var pmtTotalAmtFee : String? = null,

    @field:Element(name = "pmt_change_amt", required = false)
    var pmtChangeAmt : String? = null,

    @field:Element(name = "pmt_change_amt_intr", required = false)
    var pmtChangeAmtFee : String? = null,

    @field:Element(name = "pmt_next_shopping_amt", required = false)
    var pmtNextShoppingAmt : String? = null,

    @field:Element(name = "pmt_unchangable_amt", required = false)
    var pmtUnchangeableAmt : String? = null,

    @field:Element(name = "pmt_other_changable_amt", required = false)
    var pmtOtherChangeableAmt : String? = null,

    var isShowFullData: Boolean,

    var largestData: Float
) {
    /**
     * Gives a no-argument constructor, as reflection-based parsers such as Simple XML need, with
     * every string null, the flag false and the float zero.
     */
    constructor() : this(null, null, null, null, null, null, null, null, false, 0f)
}
