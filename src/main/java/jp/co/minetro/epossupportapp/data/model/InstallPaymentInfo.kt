/*
 * Maps a "divide_use_info" XML element to installment totals: payment count, total, principal and
 * interest, all as optional strings. Non-strict parsing skips any other child elements.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "divide_use_info", strict = false)
data class InstallPaymentInfo(
    @field:Element(name = "pmt_cnt", required = false)
    var paymentTime: String? = null,
    @field:Element(name = "divide_total_amt", required = false)
    var totalAmount: String? = null,
    @field:Element(name = "divide_prncpl", required = false)
    var totalPrincipleAmount: String? = null,
    @field:Element(name = "divide_intr", required = false)
    var totalFeeAmount: String? = null
)
