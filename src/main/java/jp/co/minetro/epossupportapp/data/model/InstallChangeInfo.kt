/*
 * Holds one installment-change record read from a "dividechg_info" XML element, with every field
 * optional and kept as raw text. Its helpers turn the yyyyMM start and end months into display
 * ranges. The end month uses the year-less "M" pattern when it shares the start's year, and
 * "yyyy/M" otherwise. When a continuing payment amount is present, the period is split into a
 * first display and a second range.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.convertToDate
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import java.util.Calendar

/**
 * The root is non-strict, so XML children with no matching field are skipped instead of failing
 * the parse.
 */
@JsonIgnoreProperties
@Root(name = "dividechg_info", strict = false)
data class InstallChangeInfo(
    @field:Element(name = "rec_num", required = false)
    var recNumber: String? = null,
    @field:Element(name = "card_use_date", required = false)
    var cardUseDate: String? = null,
    @field:Element(name = "affstr_name", required = false)
    var usagePlace: String? = null,
    @field:Element(name = "necess_fund", required = false)
    var usageAmount: String? = null,
    @field:Element(name = "pmt_cnt", required = false)
    var paymentTime: String? = null,
    @field:ElementList(name = "dividecnt_list", inline = false, required = false)
    var installTimeList: MutableList<InstallTime>? = mutableListOf(),
    @field:Element(name = "pmt_start_yyyymm", required = false)
    var paymentStartMonth: String? = null,
    @field:Element(name = "pmt_end_yyyymm", required = false)
    var paymentEndMonth: String? = null,
    @field:Element(name = "divide_total_amt", required = false)
    var totalAmount: String? = null,
    @field:Element(name = "divide_intr", required = false)
    var totalAmountFee: String? = null,
    @field:Element(name = "first_divid_pmt", required = false)
    var firstTimePaymentAmount: String? = null,
    @field:Element(name = "contn_divid_pmt", required = false)
    var secondTimePaymentAmount: String? = null,
    @field:Element(name = "second_pmt_start_yyyymm", required = false)
    var secondTimePaymentAmountStartMonth: String? = null
) {
    /**
     * This is the end of the first range, with the year compared against paymentStartMonth. For
     * example, 202404 to 202409 picks "M", while 202411 to 202502 picks "yyyy/M".
     */
    private val firstPaymentEndMonthValidate: String?
        get() = if (paymentStartMonth.isSameYear(paymentEndMonth)) {
            paymentEndMonth?.convertStringDateToAnotherFormat("M", "yyyyMMdd")
        } else {
            paymentEndMonth?.convertStringDateToAnotherFormat("yyyy/M", "yyyyMMdd")
        }

    /**
     * This makes the same pattern choice as the first range, but the year is compared against the
     * second period's start month.
     */
    private val secondPaymentEndMonthValidate: String?
        get() = if (secondTimePaymentAmountStartMonth.isSameYear(paymentEndMonth)) {
            paymentEndMonth?.convertStringDateToAnotherFormat("M", "yyyyMMdd")
        } else {
            paymentEndMonth?.convertStringDateToAnotherFormat("yyyy/M", "yyyyMMdd")
        }

    // Compares the calendar years of two "yyyyMM" month strings.
    private fun String?.isSameYear(endMonth: String?): Boolean {
        val cal: Calendar = Calendar.getInstance()
        // A null receiver or a null conversion result returns false. Missing months therefore
        // count as different years, and the end month keeps the "yyyy/M" pattern.
        cal.time = this?.convertToDate("yyyyMM") ?: return false
        val startYear = cal.get(Calendar.YEAR)
        // The start year is read before cal.time is overwritten, which is why one Calendar can
        // serve both months. The same null rule applies here.
        cal.time = endMonth?.convertToDate("yyyyMM") ?: return false
        val endYear = cal.get(Calendar.YEAR)
        return startYear == endYear
    }

    /**
     * With a second period, only the start month is returned. Otherwise the start and end months
     * are joined with "~".
     */
    fun getPaymentMonthPmtFirstDisplay(): String {
        // The trailing elvis can only take effect for this branch, because a string template is
        // never null. It turns a missing start month into "".
        return if (isHasSecondItem) {
            paymentStartMonth?.convertStringDateToAnotherFormat(
                "yyyy/M",
                "yyyyMMdd"
            )

        } else {
            "${
                paymentStartMonth?.convertStringDateToAnotherFormat(
                    "yyyy/M",
                    "yyyyMMdd")}~${
                firstPaymentEndMonthValidate}"
        } ?: ""
    }

    /**
     * The second range runs from second_pmt_start_yyyymm to pmt_end_yyyymm, the same end month the
     * first range uses.
     */
    fun getPaymentMonthPmtSecondDisplay(): String {
        return "${
            secondTimePaymentAmountStartMonth?.convertStringDateToAnotherFormat("yyyy/M", "yyyyMMdd")}~${
            secondPaymentEndMonthValidate}"
    }


    /**
     * This is true whenever contn_divid_pmt was read. It decides whether the first display is a
     * single month or a full range.
     */
    val isHasSecondItem: Boolean
        get() = secondTimePaymentAmount != null


}
