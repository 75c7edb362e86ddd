/*
 * Simple XML fills one month of payment calendar data from calendar_info. Every element is
 * optional and unknown ones are skipped (strict = false), so absent fields keep their defaults:
 * null for the strings and empty lists for the two lists. Scalar values stay strings, so dates,
 * amounts and flags are left for callers to parse.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * カレンダー情報 (1か月分): 支払日・支払合計、リボ変更期限、ハート数、ロルレビオ情報とセール情報。
 */
@JsonIgnoreProperties
@Root(name = "calendar_info", strict = false)
data class CalendarInfo(

    @field:Element(name = "target_month", required = false)
    var targetMonth: String? = null,

    @field:Element(name = "pmt_date", required = false)
    var paymentDate: String? = null,

    @field:Element(name = "pmt_total_amt", required = false)
    var totalPayment: String? = null,

    @field:Element(name = "paid_flg", required = false)
    var paidFlag: String? = null,

    @field:Element(name = "pmt_fix_flg", required = false)
    var paymentConfirmFlag: String? = null,

    @field:Element(name = "revo_change_end_date", required = false)
    var revolvingChangeDate: String? = null,

    @field:Element(name = "lorlevio_total_heart", required = false)
    var totalHeart: String? = null,

    @field:ElementList(name = "lorlevio_info_list", required = false)
    var lorleVioInfoList: MutableList<LorleVioInfo>? = mutableListOf(),

    @field:ElementList(name = "sales_info_list", required = false)
    var salesInfoList: MutableList<SalesInfo>? = mutableListOf(),

    /** The scheduled payment date; a blank one means paymentDate holds. */
    @field:Element(name = "pmt_scdl_date", required = false)
    var paymentSchedulerDate: String? = null
) : LorlevioCalendarItem() {
    /**
     * The value is the same for every instance: an entry with no paymentDate or totalPayment still
     * reports PAYMENT.
     */
    override fun calendarType() = LorlevioCalendarItem.ECalendarType.PAYMENT
}
