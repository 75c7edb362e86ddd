/*
 * Maps the debt_repay XML element to an object whose link category, time-zone, DebtRepaySevenDebt
 * and DebtRepaySevenRepay sections are all optional children, each left null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Each element name must match the XML exactly, or that property silently stays null. strict =
 * false tolerates extra children.
 */
@Root(name = "debt_repay", strict = false)
data class BorrowReturnMetaData(

    @field:Element(name = "debt_repay_url_category", required = false)
    var category: BorrowReturnCategory? = null,

    @field:Element(name = "gmopaysle_out_time", required = false)
    var gmoPaysleOutTime: PaysleUnAvailableTimeZone? = null,

    @field:Element(name = "gmopaysle_time", required = false)
    var gmopaysle_time: PaysleAvailableTimeZone? = null,

    @field:Element(name = "debt_repay_seven_debt", required = false)
    var debtRepaySevenDebt: DebtRepaySevenDebt? = null,

    @field:Element(name = "debt_repay_seven_repay", required = false)
    var debtRepaySevenRepay: DebtRepaySevenRepay? = null,

    )
