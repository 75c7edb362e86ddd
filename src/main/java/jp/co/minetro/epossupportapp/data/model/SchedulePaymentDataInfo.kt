/*
 * Simple XML model of a pmt_scdl_day_info element: a payment schedule division and date, both kept
 * as raw strings and null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "pmt_scdl_day_info", strict = false)
data class SchedulePaymentDataInfo(
    @field: Element(name = "pmt_scdl_div", required = false) var paymentTimeDivision: String? = null,
    @field: Element(name = "pmt_scdl_date", required = false) var paymentDate: String? = null
)
