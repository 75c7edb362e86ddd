/*
 * Wraps a StartUpDetail read from the debt_repay_seven_debt_view child of a debt_repay_seven_debt
 * element.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown elements are skipped. The field stays null if the child is missing.
 */
@JsonIgnoreProperties
@Root(name = "debt_repay_seven_debt", strict = false)
data class DebtRepaySevenDebt(@field:Element(name = "debt_repay_seven_debt_view", required = false)
                              var debtRepaySevenDebtView: StartUpDetail? = null)
