/*
 * Lists the four possible outcomes of a payment check, NONE among them.
 */
package app.payslip

enum class PaymentCheckResult {
    RANGE_OF_REVOLVING,
    OUT_OF_BALANCE_PAYMENT,
    ERROR_AMOUNT,
    NONE,
}
